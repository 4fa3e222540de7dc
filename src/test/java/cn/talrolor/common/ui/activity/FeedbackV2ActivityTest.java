/*
 * Robolectric tests drive the feedback screen against the in-process server that AppTest provides.
 * Each test logs in first, opens the screen, picks a type from the AlertDialog that the type row
 * opens, fills the text and address fields, and then checks the commit button's enabled state and
 * what the server recorded. openAndPick is the shared setup for the last two tests, and it needs a
 * logged-in user. The first test also shows that clearing UserManager's cached types makes the
 * screen ask the server for them again.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.card.flow.UserManager;
import backend.BackendServer;
import cn.huidukeji.summonstrike.R;
import testing.AppTest;

/** Feedback: a type from the server's list, a text and an e-mail address, sent to the server. */
public class FeedbackV2ActivityTest extends AppTest {

    /**
     * The type-list request path; the test compares the recorded request before and after the
     * screen opens.
     */
    private static final String TYPES = "/mapi/feedback/select_feedback_type";

    /**
     * Builds and sets up a new screen, opens the type list and clicks the given 0-based item. The
     * caller must already be logged in.
     */
    private static FeedbackV2Activity openAndPick(int type) {
        FeedbackV2Activity feedback = Robolectric.buildActivity(FeedbackV2Activity.class).setup().get();
        feedback.findViewById(R.id.cl_type).performClick();
        // clickOnItem needs an AlertDialog shadow, so this waits until the latest dialog is the
        // type list.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(type);
        return feedback;
    }

    @Test
    public void theTypesComeFromTheServerAndASentFeedbackReachesIt() {
        login();
        // With the cached types cleared, opening the screen has to fetch them. The last recorded
        // type request is kept so it can be compared below.
        UserManager.getInstance().setFeedbackTypes(null);
        BackendServer.Recorded asked = server.lastRequest(TYPES);
        FeedbackV2Activity feedback = Robolectric.buildActivity(FeedbackV2Activity.class).setup().get();
        await(() -> UserManager.getInstance().getFeedbackTypes() != null);
        // This is an identity check: a fresh fetch records a new request object even if its
        // content is the same.
        assertNotSame(asked, server.lastRequest(TYPES));
        feedback.findViewById(R.id.cl_type).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[] {"Bug", "Suggestion", "Prize not received"}, shadowOf(types).getItems());
        // Index 2 is the third server type, "Prize not received".
        shadowOf(types).clickOnItem(2);
        assertEquals("Prize not received", feedback.typeView.getText().toString());

        // The padded text is sent trimmed: "  My prize did not come  " arrives as "My prize did
        // not come".
        feedback.contentEdit.setText("  My prize did not come  ");
        feedback.emailEdit.setText("me@mail.example");
        feedback.commitButton.performClick();
        // The screen finishes only after the send, so waiting for isFinishing means the server's
        // answer has come.
        await(feedback::isFinishing);
        Map<String, String> sent = server.lastFeedback();
        assertEquals("My prize did not come", sent.get("content"));
        assertEquals("me@mail.example", sent.get("email"));
        // With this server's list, the third type is sent as categoryId "3".
        assertEquals("3", sent.get("categoryId"));
        assertEquals(app().getString(R.string.text_feedback_des), ShadowToast.getTextOfLatestToast());
    }

    /** Sending needs a type, a text and an address of more than 3 characters. */
    @Test
    public void anEmptyTextOrShortAddressOrNoTypeKeepsTheButtonOff() {
        login();
        FeedbackV2Activity feedback = Robolectric.buildActivity(FeedbackV2Activity.class).setup().get();
        // Text and address are both set but no type is picked, so the button must stay off.
        feedback.contentEdit.setText("Text");
        feedback.emailEdit.setText("a@b.example");
        assertFalse(feedback.commitButton.isEnabled());

        feedback = openAndPick(0);
        feedback.emailEdit.setText("a@b.example");
        assertFalse(feedback.commitButton.isEnabled());
        feedback.contentEdit.setText("Text");
        assertTrue(feedback.commitButton.isEnabled());
        feedback.contentEdit.setText("");
        assertFalse(feedback.commitButton.isEnabled());
        feedback.contentEdit.setText("Text");
        // "a@b" has 3 characters, which is not more than 3, so the button turns off. "a@bc" has 4
        // and turns it back on.
        feedback.emailEdit.setText("a@b");
        assertFalse(feedback.commitButton.isEnabled());
        feedback.emailEdit.setText("a@bc");
        assertTrue(feedback.commitButton.isEnabled());
    }

    /** An address the server refuses leaves the form as typed, to be sent again. */
    @Test
    public void aRefusedFeedbackKeepsTheForm() {
        login();
        // This snapshot of the last accepted feedback shows that the refused one did not replace
        // it.
        Map<String, String> last = server.lastFeedback();
        FeedbackV2Activity feedback = openAndPick(1);
        feedback.contentEdit.setText("An idea");
        feedback.emailEdit.setText("not an address");
        feedback.commitButton.performClick();
        // A refused send does not finish the screen, so the test waits for the add request itself
        // instead.
        await(() -> server.lastRequest("/mapi/feedback/add_feedback") != null);
        assertFalse(feedback.isFinishing());
        assertEquals("An idea", feedback.contentEdit.getText().toString());
        assertEquals(last, server.lastFeedback());
    }
}
