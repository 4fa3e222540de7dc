/*
 * Shows a full-screen dialog on a transparent window whose only wired control is iv_next. Tapping
 * it sends onConfirm to the base class's callback field when one is set, then closes the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.talrolor.quicklibrary.R;

public class CollectCardDialog extends BaseDialog {

    public CollectCardDialog(Activity activity) {
        super(activity, R.style.dialog_40);
    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_gifbox_collectcard;
    }

    @Override
    public void configureWindow(Window window) {
        // A transparent background plus MATCH_PARENT in both directions lets the layout itself
        // draw the whole screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
    }

    @Override
    public void initViews() {
        findViewById(cn.huidukeji.summonstrike.R.id.iv_next).setOnClickListener(this);

    }

    @Override
    public void onContentShown() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cn.huidukeji.summonstrike.R.id.iv_next) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        }
    }
}
