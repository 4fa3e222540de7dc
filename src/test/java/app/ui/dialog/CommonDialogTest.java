/*
 * Drives CommonDialog through its Builder on a Robolectric EmptyActivity and records each listener
 * callback by name in calls, so a test can check both which callbacks ran and in what order. The
 * show helper attaches the shared listener, checks that the dialog is the latest shown, and
 * advances the main looper past the delayed click hooking before any click is simulated. Every
 * click or back press is followed by idling the looper, so the dismissal callback has run before
 * the assertions.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.common.ViewUtils;
import cn.talrolor.common.ui.activity.EmptyActivity;
import testing.AppTest;

public class CommonDialogTest extends AppTest {

    /**
     * Shared by every dialog a test shows; it is cleared between the two dialogs of a test so each
     * check sees only its own calls.
     */
    private final List<String> calls = new ArrayList<>();
    private final BaseDialog.DialogActionListener listener = new BaseDialog.DialogActionListener() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onDismissed(DialogInterface dialog) {
            calls.add("dismissed");
        }
    };
    private EmptyActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(EmptyActivity.class);
    }

    private CommonDialog show(CommonDialog.Builder builder) {
        CommonDialog dialog = builder.setListener(listener).show(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // the base dialog hooks its clickable views 350 ms after it is made
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return dialog;
    }

    @Test
    public void showsItsTextsAndEachButtonReachesItsCallback() {
        CommonDialog dialog = show(CommonDialog.Builder.create().setTitleText("Rules")
                .setContentText("Draw once a day").setConfirmText("OK").setCancelText("Later"));
        assertEquals("Rules", dialog.titleView.getText().toString());
        assertEquals("Draw once a day", dialog.contentView.getText().toString());
        assertEquals("OK", dialog.confirmView.getText().toString());
        assertEquals("Later", dialog.cancelView.getText().toString());
        // The confirm button carries the ViewUtils hooked wrapper, which shows the delayed hooking
        // has run.
        assertTrue(ViewUtils.getClickListener(dialog.confirmView) instanceof ViewUtils.HookedClickListener);

        dialog.confirmView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Confirm is recorded before dismissed: the button callback runs first, then closing the
        // dialog fires onDismissed.
        assertEquals(Arrays.asList("confirm", "dismissed"), calls);

        calls.clear();
        // A builder given only a title still yields a cancel button wired to the same listener.
        dialog = show(CommonDialog.Builder.create().setTitleText("Rules"));
        dialog.cancelView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel", "dismissed"), calls);
    }

    @Test
    public void backClosesOnlyCancelableDialogsAndACustomViewTakesTheContentsPlace() {
        TextView custom = new TextView(activity);
        CommonDialog dialog = show(CommonDialog.Builder.create().setContentText("hidden")
                .setCustomViewValue(custom));
        assertSame(custom, dialog.containerLayout.getChildAt(0));
        // The content text view stays in the layout but is made invisible, not gone, once a custom
        // view takes its place.
        assertEquals(View.INVISIBLE, dialog.contentView.getVisibility());
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Back on an ordinary dialog dismisses it without calling onCancel.
        assertEquals(Arrays.asList("dismissed"), calls);

        // a forced choice (e.g. a forced update): back does nothing, cancel reads "Exit"
        calls.clear();
        // Here setCancelableFlag(true) is what makes back do nothing and renames the cancel
        // button.
        dialog = show(CommonDialog.Builder.create().setCancelableFlag(true));
        assertEquals("Exit", dialog.cancelView.getText().toString());
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        // No callback fires at all, because the dialog was neither confirmed, cancelled nor
        // dismissed.
        assertTrue(calls.isEmpty());
    }
}
