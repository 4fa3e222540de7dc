/*
 * Checks the Facebook sign-in screen against the server's user record and the stored name: a
 * cancelled or failed sign-in changes neither, a live token shows a bind-success toast without a
 * new bind or a new sign-in, and an expired token signs in again and binds anew.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.card.flow.PrefsStore;
import backend.BackendServer;
import cn.huidukeji.summonstrike.R;
import testing.AppTest;

/** The Facebook screen's rules: what a cancelled or failed sign-in and the token's expiry do. */
public class FacebookLoginActivityTest extends AppTest {

    /**
     * Binding endpoint whose last recorded request shows whether a bind was sent.
     */
    private static final String BIND = "/mapi/facebook/facebook_binding";

    private static FacebookLoginActivity open() {
        return Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
    }

    @Test
    public void aCancelledOrFailedSignInChangesNothing() {
        // Baseline name and last bind, to prove that neither changes.
        String code = login();
        Object name = server.user(code).get("facebookName");
        BackendServer.Recorded lastBind = server.lastRequest(BIND);

        // Makes the next sign-in cancel; the screen finishes with the cancel_login toast.
        LoginManager.cancelNextLogin = true;
        await(open()::isFinishing);
        assertEquals(app().getString(R.string.cancel_login), ShadowToast.getTextOfLatestToast());
        // Makes the next sign-in fail; the screen also just finishes.
        LoginManager.failNextLogin = true;
        await(open()::isFinishing);

        assertSame(lastBind, server.lastRequest(BIND));
        assertEquals(name, server.user(code).get("facebookName"));
        // No Facebook name was stored locally.
        assertTrue(PrefsStore.getString("key_face_book_name").isEmpty());
    }

    /** A live token needs no new sign-in (nothing is sent); an expired one signs in again and binds anew. */
    @Test
    public void onlyAnExpiredTokenSignsInAgain() {
        String code = login();
        // The first open signs in and binds.
        await(open()::isFinishing);
        String first = (String) server.user(code).get("facebookName");
        BackendServer.Recorded lastBind = server.lastRequest(BIND);

        // Toasts are cleared so the await below sees only the new screen's toast.
        ShadowToast.reset();
        FacebookLoginActivity again = open();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.bind_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // A live token makes no new bind request and leaves the screen open.
        assertSame(lastBind, server.lastRequest(BIND));

        // Expiring the token makes the next open sign in again and bind with a different name,
        // which is also stored in prefs.
        AccessToken.getCurrentAccessToken().expire();
        await(open()::isFinishing);
        assertNotEquals(first, server.user(code).get("facebookName"));
        assertEquals(server.user(code).get("facebookName"), PrefsStore.getString("key_face_book_name"));
    }
}
