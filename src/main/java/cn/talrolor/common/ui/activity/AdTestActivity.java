package cn.talrolor.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * 广告测试
 */
public class AdTestActivity extends BaseActivity implements ImpressionDataListener {
    /**
     * Parent view for the banner, looked up in initViews and used by loadBanner and destroyBanner.
     */
    public FrameLayout bannerParent;
    public IronSourceBannerLayout bannerLayout;
    /**
     * Set when a reward is granted and cleared when the video closes, so it is non-null only
     * between those two callbacks.
     */
    public Placement rewardPlacement;


    public static void start(Context context) {
        Intent starter = new Intent(context, AdTestActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initData() {

        // Checks the mediation adapter setup and logs the result; it does not stop initialization.
        IntegrationHelper.validateIntegration(this);
        IronSource.shouldTrackNetworkState(this, true);
        // The advertiser id is used as the user id, so rewards are tied to the device's
        // advertising id.
        IronSource.setUserId(IronSource.getAdvertiserId(this));
        //setting client side callbacks
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        //init the SDK
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY");
    }

    @Override
    public void initViews() {

        bannerParent = findViewById(R.id.ll_parent);

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {

            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {

                Log.d("xfwaAd", "onRewardedVideoAdClosed 广告关闭: ");
                if (rewardPlacement != null) {
                    // Clearing here means a reward placement is only visible during the window
                    // before close; reading it later yields null.
                    rewardPlacement = null;
                }
            }

            /**
             * Invoked when there is a change in the ad availability status.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

                Log.d("xfwaAd", "onRewardedVideoAvailabilityChanged: " + available);
            }

            /**
             * Invoked when the video ad starts playing.
             */

            @Override
            public void onRewardedVideoAdStarted() {

            }

            /**
             * Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {
            }

            /**
             * Invoked when the user completes the video and should be given a reward.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {

                // Only stored for this screen; no reward is granted to the account here.
                rewardPlacement = placement;
                Log.d("xfwaAd", "onRewardedVideoAdRewarded 已经看完激励视频回调 " + placement);
            }

            /**
             * The rewarded video ad was failed to show.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {

                Log.d("xfwaAd", "onRewardedVideoAdShowFailed: " + error.getErrorMessage());
            }

            /**
             * Invoked when the end user clicked on the RewardedVideo ad
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

                Log.d("xfwaAd", "onRewardedVideoAdClicked: ");
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {

                Toast.makeText(AdTestActivity.this, "插屏广告加载完成，插屏广告可以展示", Toast.LENGTH_SHORT).show();
                Log.d("xfwaAd", "onInterstitialAdReady 插屏广告加载完成，插屏广告可以展示: ");
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {

                Log.d("xfwaAd", "onInterstitialAdLoadFailed: ");
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened.
             */
            @Override
            public void onInterstitialAdOpened() {

                Log.d("xfwaAd", "onInterstitialAdOpened: ");
            }

            /**
             * Invoked when the ad is closed and the user is about to return to the application
             */
            @Override
            public void onInterstitialAdClosed() {

                Log.d("xfwaAd", "onInterstitialAdClosed 插屏广告关闭: ");
            }

            /**
             * Invoked when the Interstitial is Shown.
             * */
            @Override
            public void onInterstitialAdShowSucceeded() {

                Log.d("xfwaAd", "onInterstitialAdShowSucceeded 插屏广告加载成功: ");
            }

            /**
             * Invoked when Interstitial Ad failed to show after calling show().
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Log.d("xfwaAd", "onInterstitialAdShowFailed: ");
            }

            /**
             * Invoked when the end user clicked on the Interstitial Ad Unit.
             */
            @Override
            public void onInterstitialAdClicked() {

                Log.d("xfwaAd", "onInterstitialAdClicked: ");
            }
        });

        IronSource.setOfferwallListener(new OfferwallListener() {
            /**
             * Invoked when the user completed the "Offerwall" and should be given his "credits" for this.
             * Credits are only logged here, so {@code false} is returned.
             */
            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                Log.d("xfwaAd", "onOfferwallAdCredited credits:" + credits + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
                // Returning false tells the SDK the credits were not accepted, so they are
                // reported again on a later call.
                return false;
            }

            /**
             * Invoked when the Offerwall fails to show
             */
            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                Log.d("xfwaAd", "onOfferwallShowFailed: " + error);
            }

            /**
             * Invoked when the method 'getOfferwallCredits' failed to retrieve the user's credit balance info
             */
            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                Log.d("xfwaAd", "onGetOfferwallCreditsFailed " + error);
            }

            @Override
            public void onOfferwallOpened() {
            }

            /**
             * Invoked when the Offerwall is closed
             */
            @Override
            public void onOfferwallClosed() {
                Log.d("xfwaAd", "onOfferwallClosed");
            }

            @Override
            public void onOfferwallAvailable(boolean available) {
                Log.d("xfwaAd", "onOfferwallAvailable: " + available);
            }
        });
        IronSource.addImpressionDataListener(this);
    }

    public final void loadBanner() {

        // Each call creates a new banner; the earlier one is destroyed and taken out first.
        destroyBanner();
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added at index 0 so the banner sits beneath any other children of the parent.
        bannerParent.addView(bannerLayout, 0, layoutParams);

        // The null check comes after addView, so a null banner would already have been passed to
        // the container.
        if (bannerLayout != null) {

            bannerLayout.setBannerListener(new BannerListener() {
                /**
                 * Invoked once the banner has loaded
                 * */
                @Override
                public void onBannerAdLoaded() {

                    Log.d("xfwaAd", "onBannerAdLoaded: ");
                }

                /**
                 * Invoked when the banner loading process has failed.
                 *
                 * @param error - contains information about the failure.
                 */
                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {

                    Log.d("xfwaAd", "onBannerAdLoadFailed: " + error.getErrorCode());
                    // Failure callbacks may arrive off the main thread, so the view removal is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bannerParent.removeAllViews();
                        }
                    });
                }

                /**
                 * Invoked when end user clicks on the banner ad
                 */
                @Override
                public void onBannerAdClicked() {

                    Log.d("xfwaAd", "onBannerAdClicked: ");
                }

                /**
                 * Notifies the presentation of a full screen content following user click
                 */
                @Override
                public void onBannerAdScreenPresented() {

                }

                /**
                 * Notifies the presented screen has been dismissed
                 */
                @Override
                public void onBannerAdScreenDismissed() {

                }

                /**
                 * Invoked when the user leaves the app
                 */
                @Override
                public void onBannerAdLeftApplication() {
                }

            });
            IronSource.loadBanner(bannerLayout);

        } else {
            Toast.makeText(AdTestActivity.this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();

        }
    }

    public final void destroyBanner() {

        // Destroys through the SDK before removing the view; pressing destroy with no banner
        // passes null here.
        IronSource.destroyBanner(bannerLayout);

        // remove the banner view from the container
        if (bannerLayout != null) {
            // The field is not cleared, so a later destroy calls into the SDK again with the
            // already destroyed layout.
            bannerParent.removeView(bannerLayout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_test;
    }

    @Override
    public void onDestroy() {
        destroyBanner();
        IronSource.removeImpressionDataListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_banner:
                loadBanner();
                break;
            case R.id.btn_banner_destroy:
                destroyBanner();
                break;
            case R.id.btn_load_interstitial:
                // Showing needs a separate tap after loading; the ready callback toasts when the
                // ad can be shown.
                IronSource.loadInterstitial();
                break;
            case R.id.btn_interstitial:

                // Guarded so showing is only attempted once a load has completed.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    Toast.makeText(this, "当前无可用插屏广告", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_reward:
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                } else {
                    Toast.makeText(this, "当前无可用激励视频广告", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_offerWall:

                if (IronSource.isOfferwallAvailable()) {

                    IronSource.showOfferwall();
                } else {

                    Toast.makeText(this, "没有offerWall广告对象可用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs every impression-level revenue event from all ad units registered through
     * addImpressionDataListener.
     */
    @Override public void onImpressionSuccess(ImpressionData data){
        if (data != null) {
            Log.d("xfwaAd","onImpressionSuccess "+data);
        }
    }
}
