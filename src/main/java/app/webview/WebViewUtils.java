/*
 * Helpers for web pages: open a URL in WebViewActivity, tear down a DWebView, and send URLs with
 * certain app schemes to a launched app by package name. When that package is absent, a toast is
 * shown instead.
 */
package app.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.common.AppUtils;
import app.common.ToastUtils;

import cn.brivirix.web.WebViewActivity;

import wendu.dsbridge.DWebView;

public class WebViewUtils {

    public static void openWebPage(Context mContext, String url) {
        WebViewActivity.startWebView(mContext,url);
    }

    public static void destroyWebView(DWebView mWebView) {
        if (mWebView != null) {
            mWebView.A(null);

            // The view is detached from its parent before destroy(), because the platform expects
            // a WebView to be out of the view hierarchy when it is destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.removeAllViewsInLayout();
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            // Any error thrown by destroy() is swallowed here, so it does not reach the caller.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * url must be non-null. Returns true when the URL was handed to an app, which signals that it
     * was handled; a URL matching none of the listed prefixes returns false.
     */
    public static boolean handleThirdPartyScheme(Context context, String url) {
        // WeChat
        if (url.startsWith("weixin://")) {
            openWeChat(context);
            return true;
        }
        // QQ
        if (url.startsWith("mqqapi://") || url.startsWith("mqq://") || url.startsWith("mqqmdpass://") ||
            url.startsWith("mqqwpa://") || url.startsWith("mqqopensdkapi://") || url.startsWith("mqqflyticket://") ||
            url.startsWith("wtloginmqq://") || url.startsWith("imto://") || url.startsWith("mqqvoipivr://") ||
            url.startsWith("mqqverifycode://") || url.startsWith("qqlitemqqdevlock://") || url.startsWith("qapp://")) {
            openQq(context);
            return true;
        }
        return false;
    }

    public static void openQq(Context context) {
        // If the package is not installed, a toast is shown and nothing is launched; openWeChat
        // follows the same steps for its own package.
        if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showToast("");
            return;
        }
        AppUtils.launchApp(context, "com.tencent.mobileqq");
    }

    public static void openWeChat(Context context) {
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastUtils.showToast("");
            return;
        }
        AppUtils.launchApp(context, "com.tencent.mm");
    }

}
