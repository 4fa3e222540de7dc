/*
 * Manual test screen for the ad wrappers. onCreate inflates the layout and keeps the banner
 * container. onClick maps button ids to loading or removing a banner, showing a rewarded ad that
 * shows a toast on reward, or showing an interstitial. The bannerAd field is the state shared
 * between the load and remove buttons.
 */
package cn.talrolor.common.ui.activity;

import app.ads.ActionGate;
import app.ads.AdLoader;
import app.ads.ExchangeService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.huidukeji.summonstrike.R;

public class AdSdkTestActivity extends AppCompatActivity implements View.OnClickListener {

    public FrameLayout bannerContainer;
    public AdLoader bannerAd;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdSdkTestActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_sdk_banner:
                // Each press stores a fresh loader in bannerAd, and the remove button acts on
                // whichever loader was stored last.
                bannerAd = new AdLoader();
                bannerAd.load(this, bannerContainer, "testAdKey");
                break;
            case R.id.btn_sdk_remove_banner:
                // The null check covers pressing remove before any banner was loaded.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                break;
            case R.id.btn_sdk_reward:

                // An empty placement string is passed, and onRewardFailed is empty, so a failed
                // reward gives no feedback.
                new ActionGate().show(this, "", new ActionGate.Listener() {
                    @Override
                    public void onRewarded() {

                        Toast.makeText(AdSdkTestActivity.this, "激励视频播放完", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewardFailed() {

                    }
                });

                break;
            case R.id.btn_sdk_interstitial:
                ExchangeService.showInterstitial(this, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_sdk_test);


        // bannerContainer is only set here, so the banner case in onClick relies on onCreate
        // having run.
        bannerContainer = findViewById(R.id.fl_banner);
    }
}
