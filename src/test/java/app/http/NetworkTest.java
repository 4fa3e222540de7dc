package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.gson.reflect.TypeToken;

import app.api.mapi.CardActions;
import app.base.response.CodedApiCallback;
import app.db.cache.CacheUtils;
import app.device2.ClockSync;
import app.http.cookie.CookieStore;
import app.network.config.ComponentHelper;
import app.ui.composite.AppConfig;
import backend.BackendServer;
import cn.talrolor.common.data.model.AppResponseDto;
import backend.Req;
import testing.AppTest;
import testing.Answer;

public class NetworkTest extends AppTest {

    @Test
    public void requestsCarryCommonHeadersSignatureAndTheServersToken() {
        String code = login();
        assertEquals("register's cookie is kept", code, CookieStore.getInstance().getToken());
        assertEquals("and stored for the next start", code, new CookieStore().getToken());
        int logs = server.clipboardLogs().size();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CardActions.submitRegisterLog(activity, "X1", "#register|X1#");
        await(() -> server.clipboardLogs().size() > logs); // the server checks ts and sign

        Map<String, String> headers = server.lastRequest("/mapi/global/sendShearPlateMsg").headers();
        for (Map.Entry<String, String> e : ComponentHelper.buildCommonParams(app()).entrySet()) {
            if (!e.getValue().isEmpty()) {
                assertEquals(e.getKey(), e.getValue(), headers.get(e.getKey().toLowerCase(Locale.ROOT)));
            }
        }
        assertEquals(code, headers.get("account_code"));
        assertEquals(Req.expectedSign(headers.get("device_id"), headers.get("ts")), headers.get("sign"));
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(headers.get("ts")), 5);
        assertTrue(headers.get("cookie").contains("token=" + code));

        // the other host gets the token as a parameter
        Answer<Object> audit = new Answer<>();
        AppConfig.fetchAuditConfig(app(), audit);
        await(audit::done);
        BackendServer.Recorded service = server.lastRequest("/mapi/sys_audit_config/getAuditConfig");
        assertEquals("token=" + code, service.query());
        assertEquals(code, service.headers().get("account_code"));
    }

    @Test
    public void serverTimeIsTakenFromTheDateHeader() {
        HttpClient shared = HttpClient.getInstance();
        // a new client, as at a process start: its interceptor has seen no round trip yet
        HttpClient.instance = new HttpClient();
        HttpClient.instance.setInterceptor(shared.getInterceptor());
        HttpClient.instance.setBaseUrl(shared.getBaseUrl());
        try {
            ClockSync.getInstance().syncTime(System.currentTimeMillis() + 3_600_000L);
            Answer<Object> email = new Answer<>();
            AppConfig.getCustomerServiceEmail(app(), email);
            await(email::done);
            assertEquals(System.currentTimeMillis(), ClockSync.getInstance().currentTimeMillis(), 2000);
        } finally {
            HttpClient.instance = shared;
        }
    }

    @Test
    public void repeatedCachedRequestIsServedFromTheCacheDatabase() {
        String body = "{\"n\":" + System.nanoTime() + "}";
        List<String> heard = new ArrayList<>();
        CodedApiCallback<Object> callback = new CodedApiCallback<Object>() {
            @Override
            public void onResult(int code, Object data) {
                heard.add(code + " " + data.getClass().getSimpleName());
            }

            @Override
            public void onSuccess(Object data) {
                heard.add("network");
            }
        };
        String url = "http://api.example/mapi/feedback/select_feedback_type";
        HttpRequest first = cachedRequest(url, body, callback);
        first.executePost();
        await(() -> CacheUtils.findCacheEntry(url + body) != null);
        assertEquals(List.of("network"), heard);

        cachedRequest(url, body, callback).executePost();
        await(() -> heard.size() == 3);
        assertEquals(List.of("network", "10007 AppResponseDto", "network"), heard);

        first.appendLocale = true;
        assertEquals(url + body + "_" + Locale.getDefault(), first.getCacheKey());
    }

    private static HttpRequest cachedRequest(String url, String body, CodedApiCallback<Object> callback) {
        return HttpRequest.create().setUrl(url).setBody(body).setCacheEnabled(true).setRequestTag(app().toString())
                .setCallback(callback).setResponseType(new TypeToken<AppResponseDto<Object>>() {}.getType());
    }
}
