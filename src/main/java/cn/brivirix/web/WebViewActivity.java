/*
 * Hosts a DWebView that shows the URL passed in the "weburl" extra, inside a title bar whose back,
 * close and right-text actions are wired to the page. handleIntent fills url and rightText;
 * initViews then builds the title bar and the web view, and initData loads the URL, so that order
 * is required. Page links, resource requests and file picking are routed through the clients built
 * here, and a pending file-chooser callback is kept in a field until onActivityResult completes
 * it. The static rightClickListener is shared by every instance and is cleared when any instance
 * is destroyed.
 */
package cn.brivirix.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.AppFiles;
import app.common.utils.IntentUtils;
import app.common.Logger;

import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import java.util.HashMap;
import java.util.Map;

import app.webview.JsBridge;
import app.webview.WebViewUtils;
import app.webview.intercept.OfflineResourceInterceptor;

import wendu.dsbridge.DWebView;

/**
 * webview容器
 */
public class WebViewActivity extends BaseActivity {

    public TitleNavigationbar titleBar;
    public FrameLayout webViewParent;
    public DWebView webView;
    public TextView debugTextView;

    public String url, rightText;
    public JsBridge jsBridge;
    /**
     * Static, so it is shared by all open instances and outlives any one of them until onDestroy
     * clears it.
     */
    public static RightClickListener rightClickListener;
    public WebViewClient webViewClient;
    public WebChromeClient webChromeClient;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Only "weburl" is set here, so rightText stays null for activities started this way.
     */
    public static void startWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Both values are null when the extras are missing; rightText must be read before
        // initViews passes it to the title bar.
        url = intent.getStringExtra("weburl");
        rightText = intent.getStringExtra("rightText");
        Logger.logWeb("url: " + url);
    }

    @Override
    public void initData() {
        // Depends on initViews having created webView through initWebView; calling this first
        // would throw a NullPointerException.
        webView.loadUrl(url);
        if (ResourceUtils.isDebugPanelEnabled()) {
            debugTextView.setVisibility(View.VISIBLE);
            debugTextView.setText("");
        } else {
            debugTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        // Starts blank; onReceivedTitle fills in the page title once it arrives.
        titleBar.setTitleText("");
        titleBar.setRightText(rightText);
        titleBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                WebViewActivity.this.onBackPressed();
            }

            @Override
            public void onClose() {
                WebViewActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                if (null != rightClickListener) {
                    rightClickListener.onRightClick();
                }
            }
        });
        webViewParent = findViewById(R.id.webViewParent);
        debugTextView = findViewById(R.id.tv_debug);
        initWebView();
    }

    public final void initWebView() {
        // The application context is used rather than the activity, so the view does not hold the
        // activity itself.
        webView = new DWebView(activity.getApplicationContext(), null);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jsBridge = new JsBridge(activity);
        // Registered with a null namespace, so the bridge's methods are reachable from page
        // scripts without a prefix.
        webView.addJavascriptObject(jsBridge, null);
        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);
        webChromeClient = createChromeClient();
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSetting = webView.getSettings();
        String useAgent = webSetting.getUserAgentString();
        // Appends a marker to the default agent so pages can tell they are running inside this
        // container.
        useAgent += " summonstrike/1.0.8";
        webSetting.setUserAgentString(useAgent);
        // setWebContentsDebuggingEnabled exists from KitKat (API 19); release builds turn remote
        // inspection off, other builds turn it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ResourceUtils.isReleaseMode()) {
                DWebView.setWebContentsDebuggingEnabled(false);
            } else {
                DWebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public final WebViewClient createWebViewClient() {
        // Keyed by the activity's url field, not the callback's url, so each page start overwrites
        // the same entry. Example: start at 1000 ms and finish at 1350 ms logs 350.
        final Map<String, Long> loadTimes = new HashMap<>();
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadTimes.containsKey(WebViewActivity.this.url)) {
                    Logger.logWeb(WebViewActivity.this.url + " ,onPageFinished Times: " + (System.currentTimeMillis() - loadTimes.get(WebViewActivity.this.url)));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadTimes.put(WebViewActivity.this.url, System.currentTimeMillis());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checked in order: third-party schemes, then .apk downloads, then web links, then
                // any other scheme. Every path returns true, so the WebView never loads a link on
                // its own.
                if (WebViewUtils.handleThirdPartyScheme(activity, url)) return true;
                if (url.endsWith(".apk")) {
                    AppFiles.downloadApk(activity, url);
                    return true;
                }
                // only web links load in place; other schemes are handed off
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    // Reloads the link explicitly because returning true cancels the WebView's own
                    // navigation.
                    view.loadUrl(url);
                } else {
                    IntentUtils.openUrlScheme(activity, url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null interceptor response replaces the network fetch; null falls through
                // to normal loading.
                WebResourceResponse fromDebug = OfflineResourceInterceptor.getInstance().shouldInterceptRequest(activity.getApplicationContext(), view, request);
                if (null != fromDebug) {
                    return fromDebug;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse fromDebug = OfflineResourceInterceptor.getInstance().shouldInterceptUrl(activity.getApplicationContext(), view, url);
                if (null != fromDebug) {
                    return fromDebug;
                }
                return super.shouldInterceptRequest(view, url);
            }
        };
    }

    public final WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The close button is shown once any history exists and is never hidden again by
                // this code.
                if (view.canGoBack()) {
                    titleBar.setCloseImgVisible(true);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitleText(title);
                Logger.logWeb("UserAgent: " + view.getSettings().getUserAgentString());
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is resolved with null before
                // being replaced, so that earlier request does not hang.
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
                uploadMessageArray = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Limits the picker to images and uses request code 2, which onActivityResult
                // matches to uploadMessageArray.
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2);
                return true;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 completes the single-Uri callback; a cancelled result or a missing intent
        // delivers null.
        if (requestCode == 1) {
            if (null == uploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            // Callbacks are nulled after use so each one is answered once.
            uploadMessage = null;
        } else if (requestCode == 2) {
            if (null == uploadMessageArray) {
                return;
            }
            // parseResult turns the result into a Uri array, or null when the pick was cancelled.
            uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessageArray = null;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onDestroy() {
        // Clearing the static listener keeps it from holding a closed activity's caller alive.
        if (null != rightClickListener) {
            rightClickListener = null;
        }
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }

        // The view is detached from its parent and its clients are cleared before it is destroyed
        // and the reference dropped.
        if (null != webViewParent) {
            webViewParent.removeView(webView);
            webViewParent.removeAllViews();
        }
        if (null != webViewClient) {
            webView.setWebViewClient(null);
            webViewClient = null;
        }

        if (null != webChromeClient) {
            webView.setWebChromeClient(null);
            webChromeClient = null;
        }
        WebViewUtils.destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it steps back through page history before the activity
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back one page when history exists, otherwise closes the activity; shared by the back
     * key, onBackPressed and the title bar's back action.
     */
    public final void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public interface RightClickListener {
        void onRightClick();
    }
}
