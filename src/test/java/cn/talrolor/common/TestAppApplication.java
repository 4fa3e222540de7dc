/*
 * Puts back the process-wide state that Robolectric's sandbox carries from one test into the next,
 * so each test's application starts as if in a new process, and only then runs the app's own
 * onCreate. Singletons reached through getInstance keep their identity but take a newly built
 * instance's instance fields through renew. Holders of static instances are closed or nulled, so
 * they are rebuilt when next used. Static flags, lists and the SDK classes' fields go back to
 * their start values, several through reflection. All of this must finish before super.onCreate(),
 * which starts the app against this state.
 */
package cn.talrolor.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import app.ads.ExchangeService;
import app.base.util.AppServiceHub;
import app.base.util.ResourceUtils;
import app.base.widget.LoadingDialog;
import app.card.flow.LinkHandler;
import app.card.flow.PageTracker;
import app.card.flow.SplashAdManager;
import app.card.flow.UserManager;
import app.db.cache.CacheDatabaseHelper;
import app.db.cache.dao.CacheDao;
import app.device.BatteryMonitor;
import app.device.SensorSampler;
import app.device.ClockSync;
import app.http.cookie.CookieStore;
import app.network.config.ComponentHelper;
import app.runtime.permission.helper.PermissionHelper;
import app.ui.composite.AppConfig;
import com.adjust.sdk.Adjust;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.ironsource.mediationsdk.IronSource;
import testing.AppTest;

/**
 * Robolectric runs the application class named Test + the manifest's one. The test sandbox keeps
 * every static of the tests before it, where a real start begins in a new process: this puts the
 * app's process-wide state (and the stand-ins') back as a new process has it, then starts the app.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        // Clearing the default bus drops every subscriber that earlier tests' objects registered.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppTest.BackgroundJobs.install();
        // These objects are renewed in place, so any reference already taken to one of them sees
        // the reset state too.
        for (Object singleton : new Object[] {UserManager.getInstance(), SplashAdManager.getInstance(),
                PageTracker.getInstance(), AppServiceHub.getInstance(), ClockSync.getInstance()}) {
            renew(singleton);
        }
        // The open database is closed before its holder is cleared, so the next use opens a new
        // helper instead of a connection left by an earlier test.
        if (CacheDatabaseHelper.instance != null) {
            CacheDatabaseHelper.instance.close();
        }
        CacheDatabaseHelper.instance = null;
        CacheDao.instance = null;
        if (CookieStore.instance != null) { // the HTTP client keeps it: it forgets the cookies, none are saved yet
            CookieStore.instance.cookies.clear();
            CookieStore.instance.webCookies.clear();
        }
        ComponentHelper.initialized = false;
        LoadingDialog.dialog = null;
        BatteryMonitor.instance = null;
        SensorSampler.instance = null;
        PermissionHelper.pendingRequests.clear();
        ReflectionHelpers.<List<?>>getStaticField(ResourceUtils.class, "loginListeners").clear();
        ReflectionHelpers.setStaticField(AppConfig.class, "pendingTasks", new ArrayList<Runnable>());
        ReflectionHelpers.setStaticField(AppConfig.class, "auditLoading", false);
        LinkHandler.handled = LinkHandler.fromLink = LinkHandler.resumed = false;
        ExchangeService.isFirstRequest = true;
        ExchangeService.lastRequestTime = System.currentTimeMillis();

        // The flags go back to false and the listeners to null, so a failure or listener that one
        // test set does not carry into the next.
        for (String field : new String[] {"loadFails", "showFails", "inForeground", "interstitialReady"}) {
            ReflectionHelpers.setStaticField(IronSource.class, field, false);
        }
        for (String field : new String[] {"rewardedVideoListener", "interstitialListener", "offerwallListener"}) {
            ReflectionHelpers.setStaticField(IronSource.class, field, null);
        }
        ReflectionHelpers.<List<?>>getStaticField(IronSource.class, "impressionListeners").clear();
        Adjust.trackedEvents.clear();
        Adjust.openedUrls.clear();
        AccessToken.setCurrent(null);
        LoginManager.cancelNextLogin = LoginManager.failNextLogin = false;
        // Runs last, because the app's own start reads the state reset above.
        super.onCreate();
    }

    /** Gives a process-wide object the fields of a newly made one. */
    private static void renew(Object singleton) {
        // The class needs a constructor callable with no arguments. Only fields declared on the
        // class itself are copied, private ones included, by reference from the fresh object;
        // fields inherited from superclasses and static fields are left as they were.
        Object fresh = ReflectionHelpers.callConstructor(singleton.getClass());
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    field.set(singleton, field.get(fresh));
                } catch (IllegalAccessException e) {
                    // An access error is not expected once setAccessible has run, so it is raised
                    // as an assertion failure that stops the test.
                    throw new AssertionError(e);
                }
            }
        }
    }
}
