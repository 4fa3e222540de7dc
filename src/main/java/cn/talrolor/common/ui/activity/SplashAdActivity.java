/*
 * A splash screen that runs a launch check and then a permission request before it hands off to
 * the main screen. initData runs the chain once, and after the activity has been stopped, every
 * later onResume runs it again. Only a successful launch check goes on to ask for the phone-state
 * and storage permissions. Granted, denied and never-ask-again all lead to proceedToMain, so the
 * permission answer never blocks navigation. goToMain starts MainActivity and finishes the splash
 * after a delay, unless LinkHandler reports the launch came from a link, in which case the splash
 * just finishes.
 */
package cn.talrolor.common.ui.activity;

import app.permission.core.checker.PermissionHandler;
import app.permission.core.checker.PermissionRequest;

import app.card.flow.ActivityNavigator;
import app.card.flow.LinkHandler;
import app.common.Logger;

import android.Manifest;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.base.response.ResponseCallback;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

/**
 * 开屏页
 */

public class SplashAdActivity extends BaseActivity {

    public FrameLayout splashContainer;

    /**
     * Set in onStop, so the first onResume does not repeat the load started by initData, but any
     * resume after the screen was hidden does.
     */
    public boolean shouldReloadAd = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        splashContainer = findViewById(R.id.splash_container);
    }

    @Override
    public void initData() {
        prepareLaunch();
    }

    /**
     * Back presses are swallowed without calling super, so the user cannot leave the splash while
     * the launch chain is running.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (shouldReloadAd) {
            loadSplashAd();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        shouldReloadAd = true;
    }

    public final void prepareLaunch() {
        loadSplashAd();
    }

    @Override
    public void handleIntent(Intent intent) {
        // The extras are read but not used.
        intent.getStringExtra("adId");
        intent.getStringExtra("adKey");
    }

    public final void loadSplashAd() {
        ActivityNavigator.checkLaunchState(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                requestPermissions();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
    }

    public final void goToMain() {
        // FLAG_FORCE_NOT_FULLSCREEN is set on this window before the hand-off.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // For a launch from a link, MainActivity is not started here; the splash only closes
        // itself.
        if (!LinkHandler.fromLink) {
            MainActivity.start(activity);

            // The splash finishes 1500 ms after MainActivity is started, first emptying the splash
            // container.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashContainer.removeAllViews();
                    SplashAdActivity.this.finish();
                }
            }, 1500);
        } else {
            SplashAdActivity.this.finish();
        }
    }

    public final void requestPermissions() {
        PermissionRequest permissionBuilder = PermissionRequest.create(activity);
        permissionBuilder.setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request is marked not required, and every callback below goes on to the main screen
        // either way.
        permissionBuilder.setRequired(false);
        permissionBuilder.setRationaleText(getString(R.string.permission_storage_define));
        permissionBuilder.setSettingTitle(getString(R.string.permission_set_storage_title));
        permissionBuilder.setCallback(new PermissionHandler.Callback() {
            @Override
            public void onGranted(Object data, int requestCode) {
                Logger.logHttp("permissionCheck doExecuteSuccess");
                // 用户同意权限
                proceedToMain();
            }

            @Override
            public void onNeverAskAgain(Object data, int requestCode) {
                Logger.logHttp("permissionCheck doExecuteFailAsNeverAskAgain");
                // 用户拒绝权限且选择今后不再询问时触发
                proceedToMain();
            }

            @Override
            public void onDenied(Object data, int requestCode) {
                Logger.logHttp("permissionCheck doExecuteFail");
                // 用户拒绝权限
                proceedToMain();
            }
        });
        permissionBuilder.request();
    }

    public final void proceedToMain() {
        goToMain();
    }
}
