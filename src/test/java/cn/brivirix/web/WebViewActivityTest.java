package cn.brivirix.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import app.common.UrlLinkMovement;
import app.card.flow.UserManager;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.activity.AboutActivity;
import testing.AppTest;

/** The in-app web view: opening a link, the page history, and the JS bridge as DSBridge dispatches it. */
public class WebViewActivityTest extends AppTest {

    private static final String PRIVACY = "http://h5.example/pages/privacy.html";
    private static final String RULES = "http://h5.example/pages/rule-call.html";

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** What the WebView engine does with a URL: the client may answer it, else the site does; then history and title. */
    private static void visit(WebViewActivity page, String url) throws IOException {
        WebResourceResponse offline = page.webViewClient.shouldInterceptRequest(page.webView, url);
        byte[] html = (offline != null ? offline.getData() : new URL(url).openStream()).readAllBytes();
        shadowOf(page.webView).pushEntryToHistory(url);
        page.webChromeClient.onProgressChanged(page.webView, 100);
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(new String(html, UTF_8));
        page.webChromeClient.onReceivedTitle(page.webView, title.find() ? title.group(1) : "");
    }

    @Test
    public void aLinkOpensThePageWithItsTitleAndBackWalksTheHistoryThenCloses() throws Exception {
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.view_privacy_protocol).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        WebViewActivity page = open(intent.putExtra("rightText", "Share"));
        assertEquals(PRIVACY, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Share", page.titleBar.rightTextView.getText().toString());
        visit(page, PRIVACY);
        assertEquals("Privacy policy", page.titleBar.titleView.getText().toString());
        assertEquals(View.GONE, page.titleBar.closeImageView.getVisibility());

        // a link in the page loads in place; back returns to the first page, then closes
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, RULES));
        assertEquals(RULES, shadowOf(page.webView).getLastLoadedUrl());
        visit(page, RULES);
        assertEquals("Call rules", page.titleBar.titleView.getText().toString());
        assertEquals(View.VISIBLE, page.titleBar.closeImageView.getVisibility());
        page.titleBar.backImageView.performClick();
        assertEquals(PRIVACY, page.webView.getOriginalUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTappedTextLinkOpensTheWebView() {
        TextView text = new TextView(app());
        text.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        SpannableString link = new SpannableString("Call rules");
        link.setSpan(new URLSpan(RULES), 0, link.length(), 0);
        text.setText(link);
        text.setMovementMethod(new UrlLinkMovement());
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        text.layout(0, 0, 400, text.getMeasuredHeight());
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RULES, intent.getStringExtra("weburl"));
    }

    private static int calls;

    /** A call of the page's dsbridge.js (window._dsbridge.call) and the answer its callback receives. */
    private static JSONObject call(WebViewActivity page, String method, String data) throws Exception {
        Object bridge = shadowOf(page.webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String stub = "cb" + ++calls;
        call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + stub + "\"}");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("try{" + stub + "("));
        return new JSONObject(js.substring(stub.length() + 5, js.indexOf(".data);"))).getJSONObject("data");
    }

    @Test
    public void theBridgeAnswersTheUserAndPushesAndPopsPages() throws Exception {
        String code = login();
        WebViewActivity page = open(new Intent().putExtra("weburl", PRIVACY));
        JSONObject info = call(page, "getUserInfo", "{}").getJSONObject("data");
        assertEquals(code, info.getString("ssid"));
        assertEquals(app().getString(R.string.app_name), info.getString("appName"));
        assertEquals(code, info.getJSONObject("user").getString("accountCode"));

        assertEquals(0, call(page, "push", "{\"url\":\"" + RULES + "\"}").getInt("code"));
        assertEquals(RULES, shadowOf(page).getNextStartedActivity().getStringExtra("weburl"));
        assertEquals(1, call(page, "push", "{}").getInt("code"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(0, call(page, "pop", "{}").getInt("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksThatAreNotWebPagesLeaveTheWebView() {
        WebViewActivity page = open(new Intent().putExtra("weburl", PRIVACY));
        WebViewClient client = page.webViewClient;
        // another scheme goes to the app that handles it; WeChat's only when it is installed
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "mailto:help@example.com"));
        Intent handOff = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals("mailto:help@example.com", handOff.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "weixin://dl/chat"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // an APK link is handed to the download manager
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://h5.example/dl/app.apk"));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest apk = shadowOf(downloads.getRequest(0));
        assertEquals("http://h5.example/dl/app.apk", apk.getUri().toString());
        assertEquals("app.apk", apk.getDestination().getLastPathSegment());
        assertEquals(PRIVACY, shadowOf(page.webView).getLastLoadedUrl());
    }
}
