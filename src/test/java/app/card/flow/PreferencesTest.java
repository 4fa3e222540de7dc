/*
 * Checks the two preference stores without the AppTest harness. AppPreferences holds login state,
 * the account code, one-shot flags and the leave time. PrefsStore holds typed values with
 * defaults. setUp initialises ResourceUtils and PrefsStore with the Robolectric application before
 * each test.
 */
package app.card.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.util.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        PrefsStore.init(context);
    }

    @Test
    public void appPreferencesKeepLoginAccountAndOneShotFlags() {
        // A fresh install reads as logged out.
        assertFalse(AppPreferences.isLogined(context));
        AppPreferences.setLogined(context, true);
        AppPreferences.setAccountCode(context, "A1");
        assertTrue(AppPreferences.isLogined(context));
        assertEquals("A1", AppPreferences.getAccountCode(context));

        // The invite tip is shown until it is cleared once.
        assertTrue(AppPreferences.isShowInviteTip());
        AppPreferences.clearShowInviteTip();
        assertFalse(AppPreferences.isShowInviteTip());

        // The daily dialog flag is keyed by id and name: clearing id 1 leaves id 2 still due.
        assertTrue(AppPreferences.isTodayNeedShowDialog(context, 1, "site"));
        AppPreferences.clearTodayNeedShowDialog(context, 1, "site");
        assertFalse(AppPreferences.isTodayNeedShowDialog(context, 1, "site"));
        assertTrue(AppPreferences.isTodayNeedShowDialog(context, 2, "site"));

        // The leave time is stored as a long and read back unchanged.
        AppPreferences.setLeaveAppTime(context, 42L);
        assertEquals(42L, AppPreferences.getLeaveAppTime(context));
    }

    @Test
    public void prefsStoreIsItsOwnFileWithDefaults() {
        // Unset keys read as the empty string and 0, not null.
        assertEquals("", PrefsStore.getString("key_face_book_name"));
        assertEquals(0, PrefsStore.getInt("key_advert_cooling_time"));
        PrefsStore.commitString("key_face_book_name", "Ann");
        PrefsStore.commitBoolean("key_is_open_audit", true);
        PrefsStore.commitInt("key_advert_cooling_time", 30);
        assertEquals("Ann", PrefsStore.getString("key_face_book_name"));
        assertTrue(PrefsStore.getBoolean("key_is_open_audit"));
        assertEquals(30, PrefsStore.getInt("key_advert_cooling_time"));
        // the two stores do not share keys
        assertFalse(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .contains("key_face_book_name"));
    }
}
