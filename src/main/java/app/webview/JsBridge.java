/*
 * Exposes native methods to page scripts through DSBridge, using the bound activity for context.
 * Asynchronous methods answer through the CompletionHandler with a JSON object holding code, msg
 * and, for user info, data, built by JsCallbacks and JsDataCallbacks; release() clears the
 * activity.
 */
package app.webview;

import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.common.AppUtils;
import app.webview.offline.JsCallbacks;
import app.webview.offline.JsDataCallbacks;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.brivirix.web.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsBridge {

    public Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }

    /**
     * This is a plain cast, so a msg that is not a JSONObject throws ClassCastException, which
     * push does not catch.
     */
    public final JSONObject toJsonObject(Object msg) {
        return (JSONObject) msg;
    }

    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler<Object> retValue) {
        JSONObject userInfo = new JSONObject();
        // A failing put is only printed, so the partly filled object is still sent with code 0.
        try {
            userInfo.put("ssid", AppPreferences.getAccountCode(activity));
            userInfo.put("appName", AppUtils.getAppName(activity));
            //用户信息
            userInfo.put("user", new JSONObject(UserManager.getInstance().getUserData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsDataCallbacks.sendSuccessWithData(retValue, userInfo);
    }

    //关闭当前页面
    @JavascriptInterface
    public void pop(Object msg, CompletionHandler<Object> retValue) {
        // This reads the activity field, so it must run before release() clears it.
        activity.finish();
        //pop 方法的回调
        JsCallbacks.sendSuccess(retValue);
    }

    //打开新的webview，url为新的打开的网页，通过WebviewActivity打开
    @JavascriptInterface
    public void push(Object msg, CompletionHandler<Object> retValue) {
        JSONObject request = toJsonObject(msg);
        try {
            // A missing url key throws JSONException, and the script is then answered with code 1.
            String url = request.getString("url");
            WebViewActivity.startWebView(activity,url);
            JsCallbacks.sendSuccess(retValue);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallbacks.sendFailure(retValue);
        }
    }

    //异步调用
    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler<String> retValue) {
        // For msg "hi" the script receives "hi [ asyn call]"; testSyn instead returns its text
        // directly as the call's result.
        retValue.complete(msg + " [ asyn call]");
    }

    //同步调用
    @JavascriptInterface
    public String testSyn(Object msg) {
        return msg + "［syn call］";
    }
}
