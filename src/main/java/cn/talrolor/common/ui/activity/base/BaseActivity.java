/*
 * Sets up every screen in a fixed order in onCreate. It inflates the subclass layout, creates a
 * main-thread Handler and passes the launch Intent to handleIntent. Then it runs initViews and
 * initData, registers a connectivity receiver and, 500 ms later, passes clickable views to
 * ViewUtils.hookClick. onDestroy unregisters the receiver and drops pending Handler work, while
 * onPause and onResume forward to ExchangeService and CallbackRegistry. Activity results and
 * permission results are routed to ActivityResultHandler and PermissionHelper. The activity and
 * handler fields are set only once onCreate has run.
 */
package cn.talrolor.common.ui.activity.base;

import app.listener.CallbackRegistry;
import app.ads.ExchangeService;
import app.card.flow.ActivityResultHandler;
import app.card.flow.FeatureFlags;
import app.runtime.permission.helper.PermissionHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import cn.talrolor.common.receiver.NetworkChangeReceiver;
import cn.talrolor.quicklibrary.R;

import app.common.Logger;
import app.common.ViewUtils;
import app.common.WindowUtils;
import app.common.view.ViewCollector;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public final String simpleName = getClass().getSimpleName();
    /**
     * Set to this in onCreate; the deferred hook runnable reads it, so it must be assigned before
     * hookClickableViews runs.
     */
    public Activity activity;
    public Handler handler;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    /**
     * 如果需要获取intent 中的数据，重写此方法。
     */
    public void handleIntent(Intent intent) {
    }

    public void hookClickableViews() {
        // Posting to the decor view defers the scan until the view's message queue runs, after the
        // current layout work.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                List<View> clickableViews = ViewCollector.collectViews(activity);
                if (!clickableViews.isEmpty()) {
                    for (View clickableView : clickableViews) {
                        // Views that are not clickable, or that already carry a tag under
                        // R.id.hook_id, are skipped; only the rest go to ViewUtils.hookClick.
                        if (!clickableView.isClickable()) {
                            continue;
                        }

                        Object tag = clickableView.getTag(R.id.hook_id);
                        if (tag != null) {
                            continue;
                        }

                        ViewUtils.hookClick(clickableView);
                    }
                }
            }
        });
    }

    public NetworkChangeReceiver networkReceiver;
    public IntentFilter intentFilter;

    /**
     * True builds a new filter for the connectivity-change action and a new receiver and registers
     * them. False unregisters the receiver held in networkReceiver, and Android's
     * unregisterReceiver throws for a receiver that was never registered, so false belongs after a
     * true call.
     */
    public final void registerNetworkReceiver(boolean isRegister) {
        // 注册网络变化广播
        if (isRegister) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, intentFilter);
        } else {
            unregisterReceiver(networkReceiver);
        }
    }

    public void setStatusBarLight(boolean isLightColor) {
        WindowUtils.setFullScreen(this, isLightColor);
    }

    /**
     * Applies WindowUtils.applyWindowStyle first, then the light or dark choice through
     * setStatusBarLight, which subclasses may override.
     */
    public void initStatusBar(boolean isLightColor) {
        WindowUtils.applyWindowStyle(this);
        setStatusBarLight(isLightColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework's own handling, every result is also forwarded to the shared
        // ActivityResultHandler.
        ActivityResultHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the back view id is handled here; subclasses that override onClick must call super
        // to keep back navigation.
        if (v.getId() == cn.huidukeji.summonstrike.R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(simpleName, "onCreate()");
        super.onCreate(savedInstanceState);
        this.activity = this;
        Logger.logRouter(simpleName);
        // The layout is set before initViews, so findViewById calls there find its views.
        setContentView(getLayoutId());
        // Created before initViews and initData so both can post work to the main thread.
        handler = new Handler(Looper.getMainLooper());
        // Runs before initViews and initData, so overrides can store Intent extras that the init
        // methods then use.
        handleIntent(getIntent());
        initViews();
        initData();
        registerNetworkReceiver(true);

        // Hook clickable views after a short delay
        handler.postDelayed(() -> hookClickableViews(), 500);
        if (FeatureFlags.isDisabled()) {
            ViewCollector.enableHook(true, activity);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(simpleName, "onDestroy()");
        registerNetworkReceiver(false);
        // Passing null clears every pending callback and message, including the delayed
        // hookClickableViews post if the activity is destroyed within 500 ms.
        handler.removeCallbacksAndMessages(null);
        // Pauses Glide requests for the application-level context, which is not tied to this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).pauseRequests();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug(simpleName, "onPause()");
        super.onPause();
        ExchangeService.onPause(this);
        CallbackRegistry.getInstance().dispatchPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is handed to PermissionHelper together with this activity.
        PermissionHelper.onPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        Logger.debug(simpleName, "onResume()");
        super.onResume();
        ExchangeService.onResume(this);
        CallbackRegistry.getInstance().dispatchResume();
    }
}
