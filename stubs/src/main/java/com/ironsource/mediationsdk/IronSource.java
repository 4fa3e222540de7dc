// Stand-in for the IronSource mediation SDK (7.x listener API): serves rewarded video,
// interstitial, offerwall and banner ads locally. Every callback is posted to the main thread, as
// the SDK does, and goes to the listener registered when it runs. A rewarded video that is shown
// plays to its end (opened, started, ended, rewarded, closed); no other path reports a reward, and
// the offerwall credits nothing. Tests can make loads or shows fail with the two switches below.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {

    /** Test switch: while set, banner and interstitial loads fail, rewarded video and offerwall are unavailable. */
    public static volatile boolean loadFails;
    /** Test switch: while set, every rewarded video, interstitial and offerwall show fails. */
    public static volatile boolean showFails;

    static String appKey;
    static String userId;
    static boolean trackNetworkState;
    static boolean inForeground;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static void init(Activity activity, String key) {
        appKey = key;
        inForeground = true;
        post(() -> {
            // Availability is reported once, on the main thread after init, and not again from
            // this class; the SDK reports again as videos load and are used up.
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
            if (offerwallListener != null) offerwallListener.onOfferwallAvailable(isOfferwallAvailable());
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** An id made once on this device and kept in the app's preferences. */
    public static String getAdvertiserId(Context context) {
        // The id here is a random UUID kept in these preferences, unlike the SDK, whose
        // getAdvertiserId returns the device's Google advertising id, so clearing the app's data
        // gives a new id here.
        SharedPreferences prefs = context.getSharedPreferences("ironsource_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("advertiser_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertiser_id", id).apply();
        }
        return id;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        // The flag is only stored, so availability here never follows network changes, unlike the
        // SDK, where tracking lets a lost or restored connection update ad availability.
        trackNetworkState = track;
    }

    public static void onPause(Activity activity) {
        inForeground = false;
    }

    public static void onResume(Activity activity) {
        inForeground = true;
    }

    // ---- rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static boolean isRewardedVideoAvailable() {
        // This is true as soon as init has run, with no ad fetched, unlike the SDK, where rewarded
        // video becomes available only after a video has loaded.
        return appKey != null && !loadFails;
    }

    public static void showRewardedVideo() {
        final IronSourceError error = showError(isRewardedVideoAvailable());
        if (error != null) {
            post(() -> {
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdShowFailed(error);
            });
            return;
        }
        final Placement placement = new Placement("DefaultRewardedVideo");
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdOpened();
        });
        impression("rewarded_video");
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdStarted();
        });
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdEnded();
        });
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdRewarded(placement);
        });
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    // ---- interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    /** The outcome is fixed now; the ready or failed report follows on the main thread. */
    public static void loadInterstitial() {
        final IronSourceError error = loadError();
        post(() -> {
            interstitialReady = error == null;
            if (interstitialListener == null) return;
            if (error == null) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(error);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final IronSourceError error = showError(interstitialReady);
        if (error != null) {
            post(() -> {
                if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(error);
            });
            return;
        }
        interstitialReady = false;
        post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdOpened();
        });
        post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdShowSucceeded();
        });
        impression("interstitial");
        post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdClosed();
        });
    }

    // ---- offerwall

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return appKey != null && !loadFails;
    }

    /** Opens and closes the offerwall; no offer is completed, so nothing is credited. */
    public static void showOfferwall() {
        final IronSourceError error = showError(isOfferwallAvailable());
        post(() -> {
            if (offerwallListener == null) return;
            if (error != null) {
                offerwallListener.onOfferwallShowFailed(error);
                return;
            }
            offerwallListener.onOfferwallOpened();
            offerwallListener.onOfferwallClosed();
        });
    }

    // ---- banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        final IronSourceError error = banner.destroyed
                ? new IronSourceError(IronSourceError.DESTROYED, "banner is destroyed") : loadError();
        post(() -> {
            if (error == null && !banner.destroyed) {
                banner.showAd();
                if (banner.bannerListener != null) banner.bannerListener.onBannerAdLoaded();
                impression("banner");
            } else if (banner.bannerListener != null) {
                banner.bannerListener.onBannerAdLoadFailed(error != null ? error
                        : new IronSourceError(IronSourceError.DESTROYED, "banner is destroyed"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroy();
        }
    }

    // ---- impressions

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    private static void impression(final String adUnit) {
        final ImpressionData data = new ImpressionData(adUnit, System.currentTimeMillis());
        post(() -> {
            for (ImpressionDataListener listener : impressionListeners) {
                listener.onImpressionSuccess(data);
            }
        });
    }

    // ----

    private static IronSourceError loadError() {
        if (appKey == null) return new IronSourceError(IronSourceError.NOT_INITIALIZED, "init was not called");
        if (loadFails) return new IronSourceError(IronSourceError.NO_FILL, "no ad to load");
        return null;
    }

    private static IronSourceError showError(boolean loaded) {
        if (!loaded) return new IronSourceError(IronSourceError.NO_FILL, "no ad is loaded");
        if (showFails) return new IronSourceError(IronSourceError.SHOW_FAILED, "the ad failed to show");
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
