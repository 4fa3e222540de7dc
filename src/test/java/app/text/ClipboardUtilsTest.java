/*
 * Runs ClipboardUtils against a Robolectric activity. Text copied with surrounding spaces comes
 * back trimmed through the fetch callback, and after clearing, readClipboard returns null.
 * urlDecode turns plus into a space and percent escapes into their characters.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {

    @Before
    public void setUp() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void copiedLinkIsReadBackTrimmedAndHandedToTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardUtils.copyText(activity, "  summonstrike://app.cards.give2card?recordId=7 ");
        final String[] got = {null};
        ClipboardUtils.fetchClipboardText(activity, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String text) {
                got[0] = text;
            }
        });
        // The fetch result is expected only once queued main-looper work has run, so this idle
        // must come before got[0] is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("summonstrike://app.cards.give2card?recordId=7", got[0]);

        ClipboardUtils.clearClipboard(activity);
        assertNull(ClipboardUtils.readClipboard(activity));
    }

    @Test
    public void urlDecodeTurnsEscapesAndPlusBack() {
        assertEquals("a b/c", ClipboardUtils.urlDecode("a+b%2Fc"));
        // An empty input decodes to an empty string rather than null.
        assertEquals("", ClipboardUtils.urlDecode(""));
    }
}
