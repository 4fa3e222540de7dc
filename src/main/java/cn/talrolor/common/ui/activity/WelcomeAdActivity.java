/*
 * Splash ad screen. onCreate sets the layout, initViews starts a 4-second timer on the current
 * looper, and the ad loads into the container once AppConfig is ready. When the timer fires,
 * skipSplash opens the main screen unless LinkHandler has already handled navigation, then cancels
 * the timer, destroys any loaded ad and finishes without a transition animation.
 */
package cn.talrolor.common.ui.activity;

import app.ads.AdLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import app.ui.composite.AppConfig;
import app.card.flow.LinkHandler;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

import com.ironsource.mediationsdk.ISBannerSize;

public class WelcomeAdActivity extends BaseActivity {

    // 广告视图容器
    private RelativeLayout adContainer;
    private AdLoader splashAd;
    private Handler skipHandler;
    private SkipTimerTask skipTask;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WelcomeAdActivity.class);
        activity.startActivity(intent);
        // Disables the enter animation; skipSplash does the same on exit.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // 初始化视图
        initViews();
        loadSplashAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        adContainer = findViewById(R.id.splash_ad_container);

        // Bound to the looper of the thread running initViews; after 4000 ms skipTask runs
        // skipSplash.
        skipHandler = new Handler(Looper.myLooper());
        skipTask = new SkipTimerTask();
        skipHandler.postDelayed(skipTask, 4000);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {

    }

    private void loadSplashAd() {

        // The ad is created only once AppConfig is ready. If the timer fires first, splashAd is
        // still null and the destroy step is skipped.
        AppConfig.runWhenReady(this, () -> {
            splashAd = new AdLoader();
            splashAd.load(this, adContainer, "splash_default_ad", ISBannerSize.RECTANGLE);
        });
    }

    private void skipSplash() {
        // 若是未处理跳转，则跳转首页
        if (!LinkHandler.handled) {
            MainActivity.start(activity);
        }

        if (null != skipHandler && null != skipTask) {
            // 取消4秒后关闭欢迎广告页
            skipHandler.removeCallbacks(skipTask);
        }

        if (null != splashAd) {
            // Destroying the ad before finish releases it whether or not it finished loading.
            splashAd.destroy();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    // 跳转主界面
    private class SkipTimerTask implements Runnable {

        @Override
        public void run() {
            skipSplash();
        }
    }
}
