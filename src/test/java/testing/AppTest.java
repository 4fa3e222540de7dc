package testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.view.View;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;
import app.card.flow.AppPreferences;
import app.card.flow.PrefsStore;
import app.card.flow.UserManager;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.ui.dialog.CommonDialog;
import backend.BackendServer;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import com.custom.http.ResponseBean;
import lib.core.thread.ThreadPool;
import okhttp3.Dispatcher;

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

    /** How many requests to paths starting with this prefix have reached the backend stand-in. */
    protected static long requestCount(String pathPrefix) {
        return server.requests().stream().filter(r -> r.path().startsWith(pathPrefix)).count();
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

    /**
     * login(), then waits until the user info that registering fetches next has come back, so that
     * it cannot overwrite a change the test makes afterwards.
     */
    protected static String loginSettled() {
        String code = login();
        await(() -> !PrefsStore.getString("key_user_register_time").isEmpty());
        return code;
    }

    /**
     * Sends a JSON body through one of the app's request methods (e.g.
     * MapiRequests.getInstance()::compoundGoods), waits for the answer and returns its data.
     */
    protected static Object request(Consumer<HttpRequest> api, String body) {
        return request(app().toString(), api, body);
    }

    /** Sends a request as the screens do (tagged with the activity, e.g. MapiRequests.getInstance()::callNormalCall) and returns its data. */
    @SuppressWarnings("unchecked")
    protected static <T> T request(Activity activity, Consumer<HttpRequest> api, ParameterDto body) {
        return (T) request(activity.toString(), api, ParameterDto.getParamString(body));
    }

    private static Object request(String tag, Consumer<HttpRequest> api, String body) {
        final Object[] answer = new Object[2];
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(tag);
        request.setBody(body);
        request.setCallback(new ResponseCallback<AppResponseDto<Object>>() {
            @Override
            public void onSuccess(AppResponseDto<Object> data) {
                answer[0] = data == null ? null : data.data;
                answer[1] = Boolean.TRUE;
            }

            @Override
            public void onFailure(ResponseBean error) {
                answer[1] = error;
            }
        });
        api.accept(request);
        await(() -> answer[1] != null);
        assertTrue("request failed: " + answer[1], answer[1] == Boolean.TRUE);
        return answer[0];
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Opens the activity the intent names as the system would: the screen on top pauses, and once
     * the new one shows it stops, or is destroyed if it has finished. A screen of the same class on
     * top gets the intent through onNewIntent instead. Screens opened here are closed after the test.
     */
    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) {
        ActivityController<? extends Activity> top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (top != null && !top.get().isFinishing()
                && top.get().getClass().getName().equals(intent.getComponent().getClassName())) {
            return top.newIntent(intent).get();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (top != null && !top.get().isDestroyed()) {
                top.pause();
            }
            screens.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (top != null && !top.get().isDestroyed()) {
            top.stop();
            if (top.get().isFinishing()) {
                top.destroy();
            }
        }
        return screens.get(screens.size() - 1).get();
    }

    /** The screen opened last. */
    protected ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /**
     * Runs the main looper with its clock moving in 100 ms steps (at most 30 s of it) until the app
     * starts one of its activities (intents for the system, without a component, are passed over),
     * and opens that activity.
     */
    protected Activity next() {
        for (int step = 0; step < 300; step++) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return open(intent);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no activity started");
        return null;
    }

    /**
     * ThreadPool's executor, counting the jobs not yet done: a request is built on its threads
     * before OkHttp has it, so settle() waits for these too.
     */
    public static final class BackgroundJobs extends ThreadPoolExecutor {

        static final AtomicInteger pending = new AtomicInteger();

        private BackgroundJobs() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), job -> {
                Thread thread = new Thread(job);
                thread.setDaemon(true);
                return thread;
            });
        }

        /** Puts a counting executor in ThreadPool, once for the sandbox. */
        public static void install() {
            if (!(ReflectionHelpers.getField(ThreadPool.getInstance(), "executor") instanceof BackgroundJobs)) {
                ReflectionHelpers.setField(ThreadPool.getInstance(), "executor", new BackgroundJobs());
            }
        }

        @Override
        public void execute(Runnable job) {
            pending.incrementAndGet();
            super.execute(job);
        }

        @Override
        protected void afterExecute(Runnable job, Throwable failure) {
            pending.decrementAndGet();
        }
    }

    /** Runs the main looper until the requests sent (and those their answers send) have all been answered. */
    protected static void settle() {
        Dispatcher calls = HttpClient.getInstance().client.dispatcher();
        BooleanSupplier idle = () -> BackgroundJobs.pending.get() + calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        for (int quiet = 0; quiet < 3; quiet = idle.getAsBoolean() ? quiet + 1 : 0) {
            await(idle);
        }
    }

    /**
     * Lets the requests the test started finish within the test, then closes its screens: the
     * sandbox would hand late answers to the next test.
     */
    @After
    public void closeScreens() {
        settle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).close();
            }
        }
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
