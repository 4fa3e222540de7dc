/*
 * Schedules and suppresses the daily dialog of an ad site held by UserManager. trackTab stores the
 * site id in the shared field and, if AppPreferences still wants that site's dialog today, starts
 * a five-second countdown whose finish shows AdDialog and clears the day's flag. The four click
 * methods call openSite with fixed site ids 0 to 3, which clears the same flag directly.
 */
package app.card.flow;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import app.ui.dialog.AdDialog;
import cn.talrolor.common.data.model.mall.ResourceSiteListVo;

public class PageTracker {
    public static final PageTracker INSTANCE = new PageTracker();
    public CountDownTimer timer;
    /**
     * Site read by the countdown's onFinish; each trackTab call overwrites it.
     */
    public int siteId = 0;

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void recordClick(Context context) {
        openSite(context, 0);
    }

    public void track(Context context) {
        openSite(context, 1);
    }

    public void recordMenuClick(Context context) {
        openSite(context, 3);
    }

    public void openSiteTwo(Context context) {
        openSite(context, 2);
    }

    // Shows the site's dialog after five seconds if it has not been shown today
    public void trackTab(final Activity activity, int siteId) {
        this.siteId = siteId;
        ResourceSiteListVo adSite = UserManager.getInstance().getAdSite(this.siteId);
        if (adSite == null) {
            return;
        }
        if (!AppPreferences.isTodayNeedShowDialog(activity, this.siteId, adSite.id)) {
            return;
        }
        // Restarting cancels any running countdown, so only the latest schedule can show a dialog;
        // the new countdown holds the activity that scheduled it.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new CountDownTimer(1000 * 5, 1000L) {
            @Override
            public void onFinish() {
                // Both checks are repeated after the wait because the site or the flag may change
                // during the five seconds.
                ResourceSiteListVo site = UserManager.getInstance().getAdSite(PageTracker.this.siteId);
                if (site == null) {
                    return;
                }
                if (!AppPreferences.isTodayNeedShowDialog(activity, PageTracker.this.siteId, site.id)) {
                    return;
                }
                if ((activity instanceof Activity) && activity.isDestroyed()) {
                    return;
                }
                AdDialog.show(activity, site);
                AppPreferences.clearTodayNeedShowDialog(activity, PageTracker.this.siteId, site.id);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        this.timer.start();
    }

    /**
     * The parameter shadows the siteId field, which stays unchanged; nothing happens if the site
     * is unknown.
     */
    public final void openSite(Context context, int siteId) {
        ResourceSiteListVo adSite = UserManager.getInstance().getAdSite(siteId);
        if (adSite == null) {
            return;
        }
        AppPreferences.clearTodayNeedShowDialog(context, siteId, adSite.id);
    }
}
