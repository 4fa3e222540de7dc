/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered on the Application. When the count drops to zero it records the leave time
 * and marks an ad as pending. The next activity start then checks for a new day and, if the app
 * was away for at least the configured time, opens the welcome ad screen. It also sets and clears
 * LinkHandler's handled and fromLink flags as MainActivity resumes and is destroyed.
 * registerLifecycle installs the callbacks that drive all of this.
 */
package app.card.flow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.api.mapi.CardActions;
import app.common.DateUtils;
import app.common.Logger;
import app.device.ClockSync;

import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.activity.WelcomeAdActivity;

import app.base.util.ResourceUtils;

public class SplashAdManager {

    /**
     * getInstance returns this shared instance; the constructor is also public.
     */
    public final static SplashAdManager INSTANCE=new SplashAdManager();

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    // Number of currently started activities
    public int openCount;
    // Set when the app went to the background
    public boolean adPending;

    public SplashAdManager() {
    }

    public void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The start is counted before the pending check, so the activity that brings the
                // app back both raises the count and triggers the ad check.
                openCount++;
                if (adPending){
                    onAppStarted(SplashAdManager.this,activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set alongside MainActivity's own resumed flag: the welcome-ad, scheme and splash
                // screens read these two to tell that the main screen is already up.
                if (activity instanceof MainActivity) {
                    LinkHandler.handled = true;
                    LinkHandler.fromLink = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero means no activity is started any more, so the app is treated as
                // having left the foreground.
                openCount--;
                if (openCount == 0) {
                    onAppStopped(SplashAdManager.this,activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity) {
                    LinkHandler.handled = false;
                    LinkHandler.fromLink = false;
                }
            }
        });
    }

    /**
     * The leave time comes from ClockSync so that showAdIfNeeded can measure time away on the same
     * clock. A memory cleanup is then requested.
     */
    public final void markAdPending(Activity activity) {
        adPending = true;
        AppPreferences.setLeaveAppTime(activity, ClockSync.getInstance().currentTimeMillis());
        LinkHandler.forceGc(activity);
    }

    public static void onAppStopped(SplashAdManager splashAdManager, Activity activity) {
        splashAdManager.markAdPending(activity);
    }

    public static void onAppStarted(SplashAdManager splashAdManager, Activity activity) {
        splashAdManager.showAdIfNeeded(activity);
    }

    /**
     * The pending flag is cleared first, so only one start per background period runs this check.
     * The threshold defaults to 5000 ms, or is openAdDisplayTime from global info times 1000. For
     * example, a value of 3 gives 3000 ms, so returning after 4 s shows the ad. The welcome ad
     * screen is started 100 ms later on the main handler.
     */
    public final void showAdIfNeeded(Activity activity) {
        adPending = false;
        checkNewDay(activity);
        long leaveTime = AppPreferences.getLeaveAppTime(activity);
        long currentTimeMillis = ClockSync.getInstance().currentTimeMillis();
        GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
        long advertHide = 5000;
        if(globalInfo != null && null != globalInfo.openAdDisplayTime) {
            advertHide = globalInfo.openAdDisplayTime*1000;
        }
        if (currentTimeMillis - leaveTime >= advertHide) {
            ResourceUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WelcomeAdActivity.start(activity);
                }
            }, 100L);
        }
    }

    /**
     * When DateUtils.isSameDay reports that the leave time and now fall on different days, global
     * info, user info and call info are requested again. Those requests go out without this method
     * waiting for them.
     */
    public final void checkNewDay(Context context) {
        long leaveTime = AppPreferences.getLeaveAppTime(context);
        long currentTimeMillis = ClockSync.getInstance().currentTimeMillis();
        boolean sameDay = DateUtils.isSameDay(leaveTime, currentTimeMillis);
        Logger.logTest("checkDifferentDay isTheSameDay: " + sameDay);
        if (!sameDay) {
            ActivityNavigator.fetchGlobalInfo(context);
            CardActions.loadUserInfo(context);
            CardActions.loadCallInfo(context,null);
        }
    }
}
