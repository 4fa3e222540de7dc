/*
 * Runs the app's requests against the backend server from AppTest and checks the shared parts of
 * the HTTP stack. It covers the headers, signature, cookie and token a request carries, and server
 * time taken from responses. It also covers cached requests, the token on other request shapes,
 * and download ends and failures. One test swaps the shared HTTP client and puts it back in a
 * finally block.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.gson.reflect.TypeToken;

import app.api.mapi.CardActions;
import app.base.response.CodedApiCallback;
import app.db.cache.CacheUtils;
import app.device.ClockSync;
import app.http.cookie.CookieStore;
import app.http.interceptor.TokenInterceptor;
import app.net.callback.LoadCallback;
import app.net.progress.ProgressResponseBody;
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
        // login() returns the account code, and the token must equal it both in the shared
        // CookieStore and in a newly made one, as after a restart.
        assertEquals("register's cookie is kept", code, CookieStore.getInstance().getToken());
        assertEquals("and stored for the next start", code, new CookieStore().getToken());
        // Counts the clipboard logs first so the await below waits for the one this submit adds.
        int logs = server.clipboardLogs().size();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CardActions.submitRegisterLog(activity, "X1", "#register|X1#");
        await(() -> server.clipboardLogs().size() > logs); // the server checks ts and sign

        Map<String, String> headers = server.lastRequest("/mapi/global/sendShearPlateMsg").headers();
        // Every non-empty common parameter must arrive as a header of the same value, looked up by
        // its lower-case name.
        for (Map.Entry<String, String> e : ComponentHelper.buildCommonParams(app()).entrySet()) {
            if (!e.getValue().isEmpty()) {
                assertEquals(e.getKey(), e.getValue(), headers.get(e.getKey().toLowerCase(Locale.ROOT)));
            }
        }
        assertEquals(code, headers.get("account_code"));
        assertEquals(Req.expectedSign(headers.get("device_id"), headers.get("ts")), headers.get("sign"));
        // ts is in seconds and may be up to 5 off the test's clock.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(headers.get("ts")), 5);
        assertTrue(headers.get("cookie").contains("token=" + code));

        // the other host gets the token as a parameter
        Answer<Object> audit = new Answer<>();
        // This request goes to the other host, where the whole query must be token=<code>.
        AppConfig.fetchAuditConfig(app(), audit);
        await(audit::done);
        BackendServer.Recorded service = server.lastRequest("/mapi/sys_audit_config/getAuditConfig");
        assertEquals("token=" + code, service.query());
        assertEquals(code, service.headers().get("account_code"));
    }

    @Test
    public void serverTimeIsTakenFromTheDateHeader() {
        // Keeps the shared client so it can be put back; the new one copies its API config and
        // base URL so requests still reach the test backend.
        HttpClient shared = HttpClient.getInstance();
        // a new client, as at a process start: its interceptor has seen no round trip yet
        HttpClient.instance = new HttpClient();
        HttpClient.instance.setApiConfig(shared.getApiConfig());
        HttpClient.instance.setBaseUrl(shared.getBaseUrl());
        try {
            // Sets the clock an hour ahead; one request through the fresh client must bring it
            // back to within two seconds of the system clock.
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
        // The body carries nanoTime so no earlier entry has this cache key, which is the URL plus
        // the body.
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
        // The first call goes to the network, so only onSuccess runs; the await above waited until
        // its result was written to the cache.
        assertEquals(List.of("network"), heard);

        cachedRequest(url, body, callback).executePost();
        await(() -> heard.size() == 3);
        // The second call first reports the cached result through onResult with code 10007 and an
        // AppResponseDto, then still goes to the network.
        assertEquals(List.of("network", "10007 AppResponseDto", "network"), heard);

        // With appendLocale the key gains an underscore and the default locale.
        first.appendLocale = true;
        assertEquals(url + body + "_" + Locale.getDefault(), first.getCacheKey());
    }

    @Test
    public void theTokenIsAddedToABodilessOrPutRequestWithoutChangingItsMethod() throws Exception {
        String code = login();
        TokenInterceptor interceptor = new TokenInterceptor();
        String url = "https://api.service.example/mapi/sys_audit_config/getEmail";
        // A HEAD request has no body, so the token goes into the query.
        assertEquals("token=" + code, interceptor.addToken(new Request.Builder().url(url).head().build()).url().query());
        Request put = interceptor.addToken(new Request.Builder().url(url)
                .put(RequestBody.create(HttpClient.jsonMediaType, "{\"a\":1}")).build());
        // A PUT with a JSON body keeps its method and gets the token as a token field in that
        // body.
        assertEquals("PUT", put.method());
        Buffer body = new Buffer();
        put.body().writeTo(body);
        assertEquals(code, new JSONObject(body.readUtf8()).optString("token"));
    }

    @Test
    public void downloadsReportTheirEndAndFailOnAnErrorStatus() throws IOException {
        List<Boolean> done = Collections.synchronizedList(new ArrayList<>());
        HttpClient.getInstance().get("http://h5.example/offline/config.json", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
            }
        }, null, null, (progress, total, finished) -> done.add(finished));
        // The last progress report of the finished GET carries finished as true.
        await(() -> done.contains(true));
        new ProgressResponseBody(ResponseBody.create(null, new byte[0]), (progress, total, finished) -> done.add(finished))
                .source().readByteArray(); // an empty body is complete, not a division by zero

        // A download of a missing file must report only failure, not finish, and leave no file at
        // the target path.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        File file = new File(app().getCacheDir(), "missing.zip");
        HttpClient.getInstance().downloadFile("http://h5.example/offline/missing.zip", file.getPath(), new LoadCallback() {
            @Override
            public void onFailure() {
                heard.add("failure");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        await(() -> !heard.isEmpty());
        assertEquals(List.of("failure"), heard);
        assertFalse(file.exists());
    }

    /**
     * The TypeToken keeps the generic AppResponseDto<Object> type that erasure would drop, and the
     * tag is the application's toString.
     */
    private static HttpRequest cachedRequest(String url, String body, CodedApiCallback<Object> callback) {
        return HttpRequest.create().setUrl(url).setBody(body).setCacheEnabled(true).setRequestTag(app().toString())
                .setCallback(callback).setResponseType(new TypeToken<AppResponseDto<Object>>() {}.getType());
    }
}
