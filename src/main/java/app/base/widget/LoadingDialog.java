/*
 * Keeps one code-built progress dialog in a static field. Both show and dismiss post their work to
 * the main-thread handler, so calls from any thread run there in the order they were posted. show
 * closes the current dialog first, then builds a new one unless the activity is finishing.
 */
package app.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.util.ResourceUtils;
import app.common.view.ViewCollector;

/**
 * Plain progress dialog while a request runs, one at a time: show replaces the one showing, and
 * dismiss closes it from any thread.
 */
public class LoadingDialog {

    /**
     * The only dialog tracked, or null when none is.
     */
    public static Dialog dialog;

    public static void show(Activity activity, boolean cancelable) {
        show(activity, cancelable, null);
    }

    /**
     * The message line is left out when message is empty.
     */
    public static void show(final Activity activity, final boolean cancelable, final String message) {
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Closing first keeps at most one dialog; otherwise the old one would stay on
                // screen with no reference left to dismiss it.
                closeDialog();
                // Checked after closing, so a finishing activity still loses its old dialog but
                // gets no new one.
                if (activity.isFinishing()) {
                    return;
                }
                dialog = createDialog(activity, message);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public static void dismiss() {
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    public static void closeDialog() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            // The dismiss is skipped when the owner is missing or finishing, but the reference is
            // still cleared below, so the next show starts fresh.
            if (dialog.isShowing() && owner != null && !owner.isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * A spinner over an optional line of text, on a dark rounded panel in the middle of the screen.
     */
    public static Dialog createDialog(Activity activity, String message) {
        Dialog loading = new Dialog(activity);
        // closeDialog reads this owner to decide whether dismissing is allowed.
        loading.setOwnerActivity(activity);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = ViewCollector.dp2px(activity, 20);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(ViewCollector.dp2px(activity, 8));
        panel.setBackground(background);

        panel.addView(new ProgressBar(activity));
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
            // Half the 20 dp padding, 10 dp, separates the text from the spinner.
            messageView.setPadding(0, padding / 2, 0, 0);
            panel.addView(messageView);
        }
        loading.setContentView(panel);
        Window window = loading.getWindow();
        // A transparent window background leaves only the rounded panel visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        return loading;
    }
}
