/*
 * Initializes the IronSource SDK, forwards activity pause and resume to it, and loads interstitial
 * ads that are shown as soon as they are ready. Every public entry point except init, onPause and
 * onResume funnels into loadInterstitial with no callback. Throttling state lives in the static
 * fields lastRequestTime and isFirstRequest, which all callers share. The first request always
 * passes; each later one must wait out the stored cooling time. Each request installs a new
 * SDK-wide interstitial listener that reports events through AdRequests.reportAdEvent with ad type
 * "2" and removes itself on close.
 */
package app.ads;

import app.card.flow.AdjustEventTracker;
import app.card.flow.PrefsStore;
import app.ui.composite.AppConfig;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import app.common.ToastUtils;

public class ExchangeService {

    /**
     * Time of the last request that got past the throttle; it is only consulted once
     * isFirstRequest is false.
     */
    public static long lastRequestTime = System.currentTimeMillis();

    public static boolean isFirstRequest = true;

    public static void init(Activity activity) {

        // Validates the SDK integration, then sets the user id to the advertiser id before
        // IronSource.init is called.
        IntegrationHelper.validateIntegration(activity);
        //Network Connectivity Status
        IronSource.shouldTrackNetworkState(activity, true);

        //Dynamic user id
        String uniqueAdvertiserID = IronSource.getAdvertiserId(activity);
        IronSource.setUserId(uniqueAdvertiserID);

        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY");
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    /**
     * Loads with no callback, so results show up only through reports and toasts.
     */
    public static void load(Activity activity, String adKey) {
        loadInterstitial(activity, adKey, null);
    }

    public static void exchange(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void open(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void recordEvent(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void show(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void showInterstitial(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void track(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void trackEvent(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void trigger(Activity activity, String adKey) {
        load(activity, adKey);
    }

    public static void loadInterstitial(Activity activity, String adKey, InterstitialCallback callback) {

        if (AppConfig.isAuditOpen()) return;

        // Requests after the first one are throttled by the cooling time (seconds)
        if (!isFirstRequest) {
            // Example: a cooling time of 20 gives 20000 ms. After a request at T, the next one
            // gets through only from T + 20000; earlier ones fail at once through onAdFailed.
            long lastTime = lastRequestTime + PrefsStore.getInt("key_incentive_video_cooling_time") * 1000;
            if (System.currentTimeMillis() < lastTime) {
                if (callback != null) callback.onAdFailed();
                return;
            }
        }

        // Only requests that pass the check move the window, so rejected calls do not extend the
        // wait.
        lastRequestTime = System.currentTimeMillis();
        if (isFirstRequest) isFirstRequest = false;

        ToastUtils.showToastStub(activity, "请求插屏");
        AdRequests.reportAdEvent(activity, "2", adKey, "1");

        // The listener is set right after the load call. It replaces any listener from an earlier
        // request, so only the latest callback and adKey receive events.
        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {

                if (callback != null) callback.onAdLoaded();

                ToastUtils.showToastStub(activity, "插屏请求成功");

                // The ad is shown as soon as it loads, so loading here also means displaying.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                ToastUtils.showToastStub(activity, "插屏请求失败" + ironSourceError.getErrorMessage());
                AdRequests.reportAdEvent(activity, "2", adKey, "5");
                if (callback != null) callback.onAdFailed();
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Removing the listener on close stops a finished ad from delivering further
                // events to this request's callback.
                IronSource.removeInterstitialListener();
                if (callback != null) callback.onAdClose();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

                ToastUtils.showToastStub(activity, "插屏请求展示成功");
                AdRequests.reportAdEvent(activity, "2", adKey, "3");
                AdjustEventTracker.trackEvent("onInterstitialAdShowed");

                if (callback != null) callback.onAdShow();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                ToastUtils.showToastStub(activity, "插屏请求展示失败");

                if (callback != null) callback.onAdFailed();
            }

            @Override
            public void onInterstitialAdClicked() {

                AdRequests.reportAdEvent(activity, "2", adKey, "4");
                AdjustEventTracker.trackEvent("onInterstitialAdClicked");
            }
        });
    }

    public interface InterstitialCallback {

        void onAdLoaded();

        void onAdFailed();

        void onAdShow();

        void onAdClose();
    }
}
