/*
 * Startup screen that chains asynchronous steps: load config, request permissions, fetch channel
 * info, check login, then open WelcomeAdActivity and finish. Each permission outcome goes on to
 * the channel step, and the channel step reaches the login check on success or failure alike. If
 * the config load fails, nothing after it runs from this chain. initData also sets up the exchange
 * service and app config, forwards any launch URI to Adjust, and shows a Play Services dialog when
 * the error can be resolved.
 */
package cn.talrolor.common.ui.activity;

import app.ads.AdRequests;
import app.ads.ExchangeService;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.ui.composite.AppConfig;
import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.api.mapi.CardActions;
import app.permission.core.checker.PermissionHandler;
import app.permission.core.checker.PermissionRequest;
import app.common.Logger;

import app.base.response.ResponseCallback;
import lib.play.services.api.check.PlayServicesHelper;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ad.ChannelInfo;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

import com.adjust.sdk.Adjust;
import com.custom.http.ResponseBean;

/**
 * 欢迎页
 *
 */

public class WelcomeActivity extends BaseActivity  {

    public static void start(Context context) {

        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

        // 配置申请权限后网络请求
        loadConfigThenPermissions();

        // These initialisers run right after the config request is sent, not after it completes.
        ExchangeService.init(this);

        AppConfig.init(this);

        Intent intent = getIntent();
        if (null != intent) {
            Uri data = intent.getData();
            if (null != data) {
                // Forwards the deep-link URI to Adjust. onNewIntent does the same for URIs that
                // arrive while the activity is alive.
                Adjust.appWillOpenUrl(data, getApplicationContext());
            }
        }

        /*
        检查服务可用性，可处理时弹出提示
         */
        PlayServicesHelper googleApi = PlayServicesHelper.getInstance();
        int code = googleApi.getAvailabilityCode(this);
        if(googleApi.isResolvableError(code)) {
            // Shown only for errors the helper reports as resolvable, with request code 35.
            googleApi.showErrorDialog(this, code, 35);
        }
    }

    // 加载配置后，检查并申请权限
    private void loadConfigThenPermissions() {

        ActivityNavigator.loadConfig(activity, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

                requestPermissions();
            }

            @Override
            public void onFailure(ResponseBean result) {


            }
        });


    }


    // 申请权限
    private void requestPermissions() {

        PermissionRequest permissionCheck = PermissionRequest.create(activity);
        permissionCheck.setPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With required set to false and all three callbacks calling requestChannelInfo, a denial
        // or never-ask-again does not block startup.
        permissionCheck.setRequired(false);
        permissionCheck.setRationaleText(getString(R.string.permission_storage_define));
        permissionCheck.setSettingTitle(getString(R.string.permission_set_storage_title));
        permissionCheck.setCallback(new PermissionHandler.Callback() {

            @Override
            public void onGranted(Object caller, int requestCode) {
                Logger.logHttp("permissionCheck doExecuteSuccess");
                requestChannelInfo();
            }

            @Override
            public void onNeverAskAgain(Object caller, int requestCode) {
                Logger.logHttp("permissionCheck doExecuteFailAsNeverAskAgain");
                requestChannelInfo();
            }

            @Override
            public void onDenied(Object caller, int requestCode) {
                Logger.logHttp("permissionCheck doExecuteFail");
                requestChannelInfo();
            }
        });

        permissionCheck.request();
    }


    // 检查用户登录状态
    private void checkUserState() {

        // A logged-in user goes straight on; otherwise the user info is fetched first.
        if (AppPreferences.isLogined(activity)) {

            openWelcomeAd();
            return;
        }

        // 刷新用户信息，无论结果如何都进入欢迎广告页
        CardActions.fetchUserInfo(activity, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

                openWelcomeAd();
            }

            @Override
            public void onFailure(ResponseBean result) {

                openWelcomeAd();
            }
        });

    }

    /**
     * Left empty so back cannot leave the startup chain part-way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            Uri data = intent.getData();
            if (null != data) {
                Adjust.appWillOpenUrl(data, getApplicationContext());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Calls checkUserState once per call. With cached channel info it goes on immediately and the
     * request only refreshes the cache; without it, it waits for the response, success or failure.
     */
    private void requestChannelInfo() {
        boolean isCacheChannel = true;
        ChannelInfo channelInfo = UserManager.getStore().getChannelInfo();
        if (null == channelInfo) {
            isCacheChannel = false;
        }
        if (isCacheChannel) {
            checkUserState();
        }
        // An effectively final copy, so the anonymous callback can read the flag.
        boolean finalIsCacheChannel = isCacheChannel;
        AdRequests.requestChannelInfo(activity, new ResponseCallback<AppResponseDto<ChannelInfo>>() {
            @Override
            public void onSuccess(AppResponseDto<ChannelInfo> result) {
                if (null != result) {
                    UserManager.getStore().setChannelInfo(result.data);
                }
                if (!finalIsCacheChannel) {
                    checkUserState();
                }
            }

            @Override
            public void onFailure(ResponseBean result) {
                if (!finalIsCacheChannel) {
                    checkUserState();
                }
            }
        });
    }

    private void openWelcomeAd() {
        // Finishing keeps back from returning to this startup screen.
        WelcomeAdActivity.start(activity);
        finish();
    }
}
