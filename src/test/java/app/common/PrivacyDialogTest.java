/*
 * Checks the consent dialog shown by WelcomeActivity. Agreeing stores the CONSENT flag in
 * PrefsUtils and closes the dialog. Disagreeing shows a Tip warning, and a second disagree
 * finishes the activity without storing consent. shown idles the main looper 400 ms so the
 * buttons, hooked 350 ms after the dialog is made, respond, then checks the newest dialog is
 * showing with the expected title.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.dialog.CommonDialog;
import cn.talrolor.common.ui.activity.WelcomeActivity;
import testing.AppTest;

/** The consent asked by the welcome screen through ActivityNavigator.loadConfig. */
public class PrivacyDialogTest extends AppTest {

    /**
     * The PrefsUtils key under which consent is stored.
     */
    private static final String CONSENT = "1.4.1.3";

    /** The dialog on top, once its buttons are hooked (350 ms after it is made). */
    private static CommonDialog shown(String title) {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, dialog.titleView.getText().toString());
        return dialog;
    }

    @Test
    public void agreeSavesTheConsentSoItIsAskedOnce() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        CommonDialog policy = shown("Privacy policy");
        // The content holds two URL spans: the user agreement first, then the privacy policy.
        URLSpan[] links = ((Spanned) policy.contentView.getText()).getSpans(0, policy.contentView.length(), URLSpan.class);
        assertEquals("http://h5.example/agreement/user.html", links[0].getURL());
        assertEquals("http://h5.example/agreement/privacy.html", links[1].getURL());
        assertEquals("Agree", policy.confirmView.getText().toString());
        assertFalse(PrefsUtils.getBoolean(app(), CONSENT));

        policy.confirmView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(policy.isShowing());
        assertTrue(PrefsUtils.getBoolean(app(), CONSENT));
        // Agreeing keeps the welcome screen running.
        assertFalse(welcome.isFinishing());

        Robolectric.setupActivity(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The latest dialog is still the earlier one, so the second welcome screen made no new
        // consent dialog.
        assertSame(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeAsksAgainAndASecondDisagreeExits() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shown("Privacy policy").cancelView.performClick();
        CommonDialog warning = shown("Tip");
        assertEquals("Let me think again", warning.confirmView.getText().toString());
        // "Let me think again" brings the policy back as a new dialog instance.
        warning.confirmView.performClick();

        CommonDialog policy = shown("Privacy policy");
        assertNotSame(warning, policy);
        policy.cancelView.performClick();
        // On the second warning the cancel button offers to exit the app.
        warning = shown("Tip");
        assertEquals("Exit the app", warning.cancelView.getText().toString());
        assertFalse(welcome.isFinishing());
        warning.cancelView.performClick();

        // Exiting finishes the welcome screen, and consent stays unsaved.
        assertTrue(welcome.isFinishing());
        assertFalse(PrefsUtils.getBoolean(app(), CONSENT));
    }
}
