/*
 * Builds the common parameters sent with every API request, using device identifiers, stored
 * preferences and fixed build values. init sets the API host and, only in the main process,
 * installs an ApiConfig. That config supplies these parameters as headers and wraps each request
 * in a ResponseCallback. init then fetches global info, runs the user-specific loads only when
 * logged in, uploads device info and registers the splash-ad lifecycle. The ApiConfig is installed
 * before any of these requests are started.
 */
package app.network.config;

import app.api.mapi.CardActions;
import app.api.mapi.ResponseCallback;
import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.SplashAdManager;
import app.common.AppUtils;
import app.common.UrlUtils;
import app.device.DeviceInfo;
import app.http.HttpClient;
import app.http.ResponseHandler;
import app.http.interceptor.ApiConfig;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 描述：api组件
 */

public class ComponentHelper {
    public static boolean initialized;

    /**
     * Returns a new map on each call, so the headers pick up the current account code and oaid
     * every time.
     */
    public static Map getCommonParams(Context context) {
        return buildCommonParams(context);
    }

    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("access_channel_code", ActivityNavigator.getChannelName(context));
        params.put("package_type", "1");
        params.put("client_type", "2");
        params.put("app_version_code", String.valueOf(8));
        params.put("package_name", "com.example.summonstrike");
        params.put("imei", DeviceInfo.getDeviceId(context));
        params.put("device_id", DeviceInfo.getDeviceFingerprint(context));
        params.put("androidid", DeviceInfo.getAndroidId(context));
        params.put("simulationImei", DeviceInfo.getHashedDeviceId(context));
        params.put("androidVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("androidVersionName", Build.VERSION.RELEASE);
        params.put("account_code", AppPreferences.getAccountCode(context));
        // oaid is added only when it is non-empty; otherwise the key is absent rather than blank.
        String oaid = AppPreferences.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }
        return params;
    }

    /**
     * Outside the main process, only the API host is set.
     */
    public static void init(Context context) {
        UrlUtils.apiHost = "https://api.service.example";
        if (AppUtils.isMainProcess(context)) {
            HttpClient.getInstance().setApiConfig(new ApiConfig() {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are rebuilt on every call rather than cached.
                    return getCommonParams(context);
                }

                @Override
                public Callback createCallback(String requestTag, app.base.response.ResponseCallback resultInterface,
                                               Type dataType, ResponseHandler.ResultListener resultListener,
                                               boolean showToast, boolean showErrorToast) {
                    return new ResponseCallback(requestTag, resultInterface, dataType, resultListener, showToast, showErrorToast);
                }
            });
            ActivityNavigator.fetchGlobalInfo(context);
            // The user, goods and call loads run only for a logged-in user; device info is
            // uploaded either way.
            if (AppPreferences.isLogined(context)) {
                CardActions.loadGoodsHorseLamps(context, null);
                CardActions.loadUserInfo(context);
                CardActions.loadCallInfo(context, null);
            }
            CardActions.uploadDeviceInfo(context);
            // The context must be the Application itself, or this cast throws ClassCastException.
            SplashAdManager.getInstance().registerLifecycle((Application) context);
        }
    }


}
