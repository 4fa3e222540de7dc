/*
 * Gates a reward behind an IronSource rewarded video. When AppConfig.isAuditOpen() is true, show
 * grants the reward at once. Otherwise it enforces a cooldown measured from the last ad open
 * stored in PrefsStore, checks availability, installs a fresh listener through registerListener
 * and starts the video. The listener reports events through AdRequests.reportAdEvent with ad type
 * "1" and sets the shared rewarded flag when the SDK grants the reward. On close it calls
 * onRewarded only if that flag was set, then clears the flag and removes itself. check,
 * checkAndRun and run all delegate to show.
 */
package app.ads;

import app.card.flow.AdjustEventTracker;
import app.card.flow.PrefsStore;
import app.ui.composite.AppConfig;

import android.app.Activity;
import android.widget.Toast;

import cn.huidukeji.summonstrike.R;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import app.common.ToastUtils;

public class ActionGate {

    public interface Listener {
        void onRewardFailed();
        void onRewarded();
    }

    /**
     * Set by onRewardedVideoAdRewarded, then read and reset in onRewardedVideoAdClosed, so a video
     * closed before the reward never reaches Listener.onRewarded. Every listener this instance
     * registers shares it.
     */
    public boolean rewarded = false;

    public final void registerListener(final Activity activity, final String adKey, final Listener listener) {

        // Replaces the SDK-wide rewarded listener, so every later callback reports with the adKey
        // and listener captured here until another registration or the removal on close.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            // Called after a rewarded video has changed its availability.
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (available) {
                    AdRequests.reportAdEvent(activity, "1", adKey, "1");
                }
                ToastUtils.showToastStub(activity, "激励视频状态发生变化，是否可用->" + available);
            }

            @Override
            public void onRewardedVideoAdOpened() {

                AdRequests.reportAdEvent(activity, "1", adKey, "3");
                // The cooldown in show is measured from this open time.
                PrefsStore.commitLong("key_reward_show_last_time", System.currentTimeMillis());

                ToastUtils.showToastStub(activity, "激励视频展示成功");
                AdjustEventTracker.trackEvent("onRewardedVideoAdShowed");
            }

            @Override
            public void onRewardedVideoAdClosed() {

                // The reward is given only on close, after the rewarded callback has set the flag;
                // closing early calls neither onRewarded nor onRewardFailed.
                if (listener != null && rewarded) listener.onRewarded();

                rewarded = false;

                // Unregisters so that no further rewarded events reach this listener once the ad
                // is gone.
                IronSource.removeRewardedVideoListener();
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {

                ToastUtils.showToastStub(activity, "激励视频观看完，获得奖励");
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                if (listener != null) listener.onRewardFailed();
                ToastUtils.showToastStub(activity, "激励视频展示失败");
                AdRequests.reportAdEvent(activity, "1", adKey, "5");
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

                AdRequests.reportAdEvent(activity, "1", adKey, "4");
                AdjustEventTracker.trackEvent("onRewardedVideoAdClicked");
            }
        });
    }

    public void show(final Activity activity, final String adKey, final Listener listener) {

        if (AppConfig.isAuditOpen()) {
            if (listener != null) listener.onRewarded();
            return;
        }

        // Cooling time (seconds) since the last shown rewarded video
        long coolingTime = PrefsStore.getInt("key_advert_cooling_time") * 1000;
        // Example: a stored cooling time of 30 gives 30000 ms, so a video opened at time T blocks
        // show until T + 30000. With no stored open time, the default -1 makes the threshold
        // coolingTime - 1 ms after the epoch, which the current time has long passed.
        long lastTime = PrefsStore.getLong("key_reward_show_last_time", -1L) + coolingTime;
        if (System.currentTimeMillis() < lastTime) {
            ToastUtils.showToastStub(activity, "冷却时间...");
            Toast.makeText(activity,
                    activity.getString(R.string.cooling_time_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ToastUtils.showToastStub(activity, "请求激励视频");

        // When no video is ready, the user is told it is loading, and no listener is registered.
        if (!IronSource.isRewardedVideoAvailable()) {
            Toast.makeText(activity,
                    activity.getString(R.string.reward_video_loading),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        registerListener(activity, adKey, listener);

        // Availability is checked again after registration, just before showing.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    public void check(Activity activity, String adKey, Listener listener) {
        show(activity, adKey, listener);
    }

    public void checkAndRun(Activity activity, String adKey, Listener listener) {
        show(activity, adKey, listener);
    }

    public void run(Activity activity, String adKey, Listener listener) {
        show(activity, adKey, listener);
    }
}
