/*
 * Creates, loads and destroys a single IronSource banner placed in a container the caller
 * supplies. Both load overloads do nothing when AppConfig.isAuditOpen() is true. Otherwise they
 * create the banner layout, insert it into the container with a listener attached, and ask the SDK
 * to load into it. The last created layout is kept in mIronSourceBannerLayout, which loadBanner
 * and destroy act on; calling load again replaces that reference without destroying the earlier
 * banner. Events are reported through AdRequests.reportAdEvent with ad type "3".
 */
package app.ads;

import app.card.flow.AdjustEventTracker;
import app.ui.composite.AppConfig;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import app.common.ToastUtils;

public class AdLoader {

    /**
     * Holds the most recent banner created by createBannerWithSize. It is null until then, and in
     * that case loadBanner only logs an error.
     */
    public IronSourceBannerLayout mIronSourceBannerLayout;

    public final void createBanner(final Activity activity, final ViewGroup adLayout, final String adKey) {
        createBannerWithSize(activity, adLayout, adKey, null);
    }

    /**
     * A null size falls back to ISBannerSize.BANNER. This must run before loadBanner so that the
     * field points at the layout to load.
     */
    public final void createBannerWithSize(final Activity activity,
                                      final ViewGroup adLayout,
                                      final String adKey,
                                      final ISBannerSize size) {

        //1.创建Banner
        mIronSourceBannerLayout = IronSource.createBanner(activity,
                null == size ? ISBannerSize.BANNER : size);

        //2.add the banner view to the given container
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 inserts the banner ahead of any children the container already holds, sized to
        // fill it.
        adLayout.addView(mIronSourceBannerLayout, 0, layoutParams);

        //3.Set the listener to receive callbacks on bannerLayout
        final IronSourceBannerLayout banner = mIronSourceBannerLayout;
        mIronSourceBannerLayout.setBannerListener(new BannerListener() {

            @Override
            public void onBannerAdLoaded() {

                ToastUtils.showToastStub(activity, "banner展示成功");
                AdRequests.reportAdEvent(activity, "3", adKey, "3");
                AdjustEventTracker.trackEvent("onBannerAdReady");
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

                ToastUtils.showToastStub(activity, "banner请求失败" + ironSourceError.getErrorMessage());
                AdRequests.reportAdEvent(activity, "3", adKey, "5");
                // Removal is posted to the UI thread. Only this banner leaves adLayout; the
                // container's own children stay.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adLayout.removeView(banner);
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {

                AdRequests.reportAdEvent(activity, "3", adKey, "4");
                AdjustEventTracker.trackEvent("onBannerAdClicked");
            }

            @Override
            public void onBannerAdScreenPresented() {
            }

            @Override
            public void onBannerAdScreenDismissed() {
            }

            @Override
            public void onBannerAdLeftApplication() {
            }
        });
    }

    public void destroy() {

        // load creates no banner in audit mode, so there is nothing to destroy.
        if (AppConfig.isAuditOpen()) return;

        if (mIronSourceBannerLayout != null) {
            IronSource.destroyBanner(mIronSourceBannerLayout);
            // After the SDK destroy, any children still left inside the layout are cleared.
            if (mIronSourceBannerLayout.getChildCount() > 0) {
                mIronSourceBannerLayout.removeAllViews();
            }
        }
    }

    public final void loadBanner(Activity activity, String adKey) {

        // Without a prior createBanner there is no layout to load into, so the method only logs an
        // error and reports nothing.
        if (mIronSourceBannerLayout != null) {

            AdRequests.reportAdEvent(activity, "3", adKey, "1");
            AdjustEventTracker.trackEvent("onBannerAdRequest");

            IronSource.loadBanner(mIronSourceBannerLayout);
        } else {
            Log.e("AdSdk", "mIronSourceBannerLayout == null ");
        }
    }

    public void load(final Activity activity, final ViewGroup adLayout, final String adKey) {

        if (AppConfig.isAuditOpen()) return;

        ToastUtils.showToastStub(activity, "请求banner");

        createBanner(activity, adLayout, adKey);
        loadBanner(activity, adKey);
    }

    public void load(final Activity activity,
                                   final ViewGroup adLayout,
                            final String adKey,
                                   final ISBannerSize size) {

        if (AppConfig.isAuditOpen()) return;

        ToastUtils.showToastStub(activity, "请求banner");

        createBannerWithSize(activity, adLayout, adKey, size);
        loadBanner(activity, adKey);
    }

    /**
     * Alias for the default-size load.
     */
    public void loadExpressAd(Activity activity, ViewGroup adLayout, String adKey) {
        load(activity, adLayout, adKey);
    }
}
