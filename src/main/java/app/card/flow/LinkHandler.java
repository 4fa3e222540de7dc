/*
 * Glue for app start-up and memory handling. Shortly after a screen opens it reads the clipboard
 * and passes the text to ActivityNavigator.handleScheme. It also runs the upgrade check, loads a
 * throwaway WebView, and clears Glide's memory cache. It holds the static flags that MainActivity
 * and SplashAdManager set to mark the main screen as up, and finds the topmost non-scheme activity
 * in AppServiceHub's activity list.
 */
package app.card.flow;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.Logger;
import app.text.ClipboardUtils;
import app.webview.WebViewUtils;

import com.bumptech.glide.Glide;

import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.SchemeActivity;

import com.custom.http.ResponseBean;

import app.base.response.ResponseCallback;
import app.base.util.AppServiceHub;
import app.base.util.ResourceUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LinkHandler {
    /**
     * The main screen is up: MainActivity sets resumed in onResume and clears it in onDestroy, and
     * SplashAdManager's lifecycle callbacks set handled and fromLink at the same points. The
     * welcome-ad, scheme and splash screens read them so they do not start the main screen again.
     */
    public static boolean resumed;
    public static boolean handled;
    public static boolean fromLink;

    /**
     * The clipboard read is posted 300 ms later on the given handler, and the posted task keeps
     * the activity reachable until it runs. A failed read is ignored.
     */
    public static void start(final Activity activity, Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardUtils.fetchClipboardText(activity, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        ActivityNavigator.handleScheme(activity,content);
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                    }
                });
            }
        },300L);
    }

    /**
     * The upgrade dialog is requested first, then the WebView preload starts.
     */
    public static void setup(final Activity activity) {
        checkVersion(activity);
        preloadWebView(activity);
    }

    /**
     * Drops Glide's memory cache, then asks the runtime to collect garbage and run finalizers; the
     * VM may defer these requests. SplashAdManager calls this when the app goes to the background.
     */
    public static void forceGc(Context context) {
        Glide.get(context).clearMemory();
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }


    /**
     * Passes the system trim level on to Glide so it shrinks its caches to match.
     */
    public static void trimMemory(Context context, int level) {
        Glide.get(context).onTrimMemory(level);
    }

    /**
     * Called when a screen is destroyed: the images it loaded leave the memory cache.
     */
    public static void release(Activity activity) {
        Glide.get(activity).clearMemory();
    }

    /**
     * Only forwards to release.
     */
    public static void unregister(Activity activity) {
        release(activity);
    }

    /**
     * The URL opens through WebViewUtils.
     */
    public static void handleLink(Context context, String url) {
        WebViewUtils.openWebPage(context, url);
    }

    public static void checkVersion(Activity activity) {
        ActivityNavigator.showVersionDialog(activity);
    }

    /**
     * Zone and daylight offsets are summed in milliseconds, then divided down to whole hours,
     * truncating toward zero. For example, +5:30 gives 19800000 ms and then "5", and -3:30 gives
     * "-3".
     */
    public static String getTimeZoneOffset() {
        Calendar gtm = Calendar.getInstance(Locale.getDefault());
        long gtmOffset = gtm.get(Calendar.ZONE_OFFSET) + gtm.get(Calendar.DST_OFFSET);
        return String.valueOf(gtmOffset / 60 / 60 / 1000);
    }

    // Returns the topmost activity that is not a SchemeActivity
    public static Activity from(Activity fallback) {
        List<Activity> snapshot = AppServiceHub.getInstance().getActivities();
        int i = 0;
        // The loop runs once per activity and reads the list from its end, skipping each
        // SchemeActivity. For [Main, Scheme] it returns Main. If the list is empty or holds only
        // scheme screens, the fallback is returned.
        for (Activity ignored : snapshot) {
            Activity activity = snapshot.get(snapshot.size() - 1 - i);
            if (activity instanceof SchemeActivity) {
                i++;
            } else {
                return activity;
            }
        }
        return fallback;
    }

    public static String getSimCountry(Context context) {
        String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        // The country code is upper-cased using the default locale.
        return simCountryIso.toUpperCase();
    }

    /**
     * Creates a WebView on the application context and loads the about-us page from global info
     * when that info is present. Load times between page start and finish are logged per URL, and
     * three seconds after a page finishes the view is destroyed on the main handler. Without
     * global info nothing is loaded, so no page finishes and this code never destroys the view.
     */
    public static void preloadWebView(Context context) {
        final Map<String, Long> times = new HashMap<>();
        final WebView webView = new WebView(new MutableContextWrapper(context.getApplicationContext()), null);
        GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
        if (globalInfo != null && globalInfo.getH5PageUrlVo() != null) {
            webView.loadUrl(globalInfo.getH5PageUrlVo().aboutUsUrl);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                times.put(url, System.currentTimeMillis());
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only URLs recorded in onPageStarted have a start time; a finish for any other
                // URL is not logged.
                if (times.containsKey(url)) {
                    long currentTimeMillis = System.currentTimeMillis() - times.get(url);
                    Logger.logWeb(url + " ,preInitWebView onPageFinished Times: " + currentTimeMillis);
                }
                super.onPageFinished(webView, url);
                ResourceUtils.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        webView.destroy();
                    }
                }, 3000L);
            }
        });
    }
}
