/*
 * Robolectric tests cover the profile screen as it is reached from the Mine tab of the main
 * screen. openProfile keeps the Mine fragment in a field so a test can check it after the profile
 * changes. A rename goes through UpdateNameActivity started for a result, and its result is handed
 * back by hand. The binding test starts FacebookLoginActivity from the profile's binding row and
 * checks the bound name on the server, in PrefsStore and on the disabled row.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.card.flow.PrefsStore;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.fragment.MineFragment;
import testing.AppTest;

/** The profile screen, opened from the Mine tab: renaming and binding Facebook. */
public class PersonalDataActivityTest extends AppTest {

    /**
     * Path of the profile edit request. The empty-name test checks that nothing was sent on it.
     */
    private static final String EDIT = "/mapi/userinfo/edit_info";

    /**
     * Set by openProfile; read after a rename to check the Mine tab's shown name.
     */
    private MineFragment mine;

    /** The main screen runs (its tabs turn the app's events into fresh user data); the profile opens from Mine. */
    private PersonalDataActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 of MainActivity's tabs is the Mine fragment. The await covers its creation and
        // attachment before the profile icon is clicked.
        main.showTab(3, false);
        await(() -> main.fragments[3] != null && ((MineFragment) main.fragments[3]).activity != null);
        mine = (MineFragment) main.fragments[3];
        mine.findViewById(R.id.iv_modify).performClick();
        // The profile is built from the intent that Mine's icon started, so it gets any extras
        // Mine passes.
        return Robolectric.buildActivity(PersonalDataActivity.class, shadowOf(app()).getNextStartedActivity())
                .setup().get();
    }

    private static FacebookLoginActivity bindFacebook(PersonalDataActivity profile) {
        // The phoneItem row is the one that starts the Facebook login screen; the test asserts
        // that before building the activity.
        profile.phoneItem.findViewById(R.id.item_view).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FacebookLoginActivity.class, started).setup().get();
    }

    private static void save(UpdateNameActivity rename, String name) {
        ((android.widget.EditText) rename.findViewById(R.id.edt_content)).setText(name);
        rename.findViewById(R.id.tv_right).performClick();
        settle(); // the loading dialog shows, the answer comes and the dialog closes again
    }

    @Test
    public void anEmptyNameIsRefusedAndANewOneIsSavedAndShown() {
        String code = loginSettled();
        PersonalDataActivity profile = openProfile();
        assertEquals(server.user(code).get("nickname"), profile.nameItem.getContentText());
        // The uid row shows the account code that login returned.
        assertEquals(code, profile.uidItem.getContentText());
        // Not shown in this test's channel.
        assertEquals(View.GONE, profile.testButton.getVisibility()); // the dev console is for the test channel

        profile.nameItem.findViewById(R.id.item_view).performClick();
        // Renaming is started for a result, and the current nickname is passed as the "name"
        // extra.
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(server.user(code).get("nickname"), asked.intent.getStringExtra("name"));
        UpdateNameActivity rename = Robolectric.buildActivity(UpdateNameActivity.class, asked.intent).setup().get();

        // An empty name gives the nickname-required toast, and no edit request is recorded.
        save(rename, "");
        assertEquals(app().getString(R.string.text_nickname_no_null), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest(EDIT));
        save(rename, "Summoner");
        assertTrue(rename.isFinishing());
        assertEquals("Summoner", server.user(code).get("nickname"));
        // Robolectric does not deliver results on its own, so the rename's result code and intent
        // are passed back to the profile here. Both the profile row and Mine's name view then show
        // the new name.
        shadowOf(profile).receiveResult(asked.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Summoner", profile.nameItem.getContentText());
        assertEquals("Summoner", mine.nameView.getText().toString());
    }

    @Test
    public void theSignInTokenBindsTheAccountAndTheBoundNameShows() {
        String code = loginSettled();
        PersonalDataActivity profile = openProfile();
        // Before binding, the row shows the unbound text.
        assertEquals(app().getString(R.string.text_unbound), profile.phoneItem.getContentText());

        FacebookLoginActivity facebook = bindFacebook(profile);
        await(facebook::isFinishing);
        String name = (String) server.user(code).get("facebookName");
        // The server gives bound names an "FB-" prefix. The app keeps the same name under
        // key_face_book_name.
        assertTrue(name.startsWith("FB-"));
        assertEquals(name, PrefsStore.getString("key_face_book_name"));
        // The profile row updates after the login screen closes, so the test waits for the name
        // instead of reading it once.
        await(() -> name.equals(profile.phoneItem.getContentText()));
        // Once bound, the row is disabled and a click starts no activity.
        assertFalse(profile.phoneItem.isEnabled());
        profile.phoneItem.findViewById(R.id.item_view).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
