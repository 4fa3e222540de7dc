package testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;
import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.http.HttpRequest;
import backend.BackendServer;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;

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

    /** Sends a request as the screens do (tagged with the activity, e.g. MapiRequests.getInstance()::callNormalCall) and returns its data. */
    @SuppressWarnings("unchecked")
    protected static <T> T request(Activity activity, Consumer<HttpRequest> api, ParameterDto body) {
        final Object[] data = {null};
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(body));
        request.setCallback(new ResponseCallback<AppResponseDto<T>>() {
            @Override
            public void onSuccess(AppResponseDto<T> response) {
                data[0] = response.data;
            }
        });
        api.accept(request);
        await(() -> data[0] != null);
        return (T) data[0];
    }
}
