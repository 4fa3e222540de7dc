package testing;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;
import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.ui.dialog.CommonDialog;
import backend.BackendServer;

/**
 * Base of the tests that run the app against the backend stand-in: the server runs for the test
 * class, and requests finish on OkHttp's threads, so tests wait for their results on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Registers this device's user the way the welcome screen does and returns its account code. */
    protected static String login() {
        final boolean[] done = {false};
        CardActions.fetchUserInfo(app(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }
        });
        await(() -> done[0] && AppPreferences.isLogined(app()));
        return UserManager.getInstance().getAccountCode();
    }

    /** Clicks a second after the last click, as a user does: the app's click hooks drop quicker ones. */
    protected static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The message of the latest dialog when it is the app's CommonDialog, else "". */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CommonDialog ? ((CommonDialog) dialog).contentView.getText().toString() : "";
    }
}
