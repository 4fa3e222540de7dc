/*
 * Checks how the app's response parsing turns an HTTP status and body into either data or an error
 * on a caller's Answer, and when it tells login listeners. One test sends a real edit-user request
 * to the test server through MapiRequests and waits on the Answer. The other tests build OkHttp
 * Response objects by hand and feed them to ResponseCallback or ResponseHandler.onResponse. They
 * then idle the Robolectric main looper so the posted callback runs before the assertions. The
 * loginPrompts counter is shared state: the listener a test registers increments it, and
 * removeListener unregisters it after each test so counts never carry over.
 */
package app.api.mapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.ResourceUtils;
import app.http.HttpRequest;
import app.http.ResponseHandler;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.CustomerServiceEmailVo;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import testing.AppTest;
import testing.Answer;

public class ResponseCallbackTest extends AppTest {

    private int loginPrompts;
    /**
     * One instance is kept in a field so the After method passes removeLoginListener the same
     * object the test gave addLoginListener.
     */
    private final ResourceUtils.LoginListener loginListener = () -> loginPrompts++;

    @After
    public void removeListener() {
        ResourceUtils.removeLoginListener(loginListener);
    }

    @Test
    public void envelopeHandsDataOrMessageAndLoginExpiryReachesLoginListeners() {
        String code = login();
        // The listener is added only after login, so anything login itself triggers is not
        // counted.
        ResourceUtils.addLoginListener(loginListener);

        Answer<Object> renamed = editName("Neo");
        assertEquals(0, ((AppResponseDto<?>) renamed.data).code);
        assertEquals("Neo", server.user(code).get("nickname"));

        // A name over twenty letters is refused by the server with code 1002 and its message; this
        // business error must not prompt a login.
        Answer<Object> refused = editName("a name far longer than twenty letters");
        assertEquals(1002, refused.error.getErrorCode());
        assertEquals("The nickname is longer than 20 characters", refused.error.getErrorDesc());
        assertEquals(0, loginPrompts);

        // Once the server expires the session, the next request comes back as 1011 and reaches the
        // listener exactly once.
        server.expireSession(code);
        assertEquals(1011, editName("Trinity").error.getErrorCode());
        assertEquals(1, loginPrompts);
    }

    private static Answer<Object> editName(String name) {
        ParamDataDto data = new ParamDataDto();
        data.nickname = name;
        ParameterDto param = ParameterDto.getParamDto();
        param.data = data;
        Answer<Object> answer = new Answer<>();
        HttpRequest request = HttpRequest.create().setRequestTag(app().toString()).setCallback(answer)
                .setBody(ParameterDto.getParamString(param));
        MapiRequests.getInstance().editUserInfo(request);
        // Blocks until answer.done reports the callback has arrived, so the caller gets a filled
        // Answer.
        await(answer::done);
        return answer;
    }

    @Test
    public void envelopeRules() throws IOException {
        ResourceUtils.addLoginListener(loginListener);
        // An envelope with code 0 is unwrapped and its data parsed as CustomerServiceEmailVo.
        assertEquals("a@b.example", parse(200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"email\":\"a@b.example\"}}").data.data.email);
        // an object without code is the data itself, parsed whole
        assertEquals("m", parse(200, "{\"msg\":\"m\"}").data.msg);
        // An empty body with status 200 still calls back exactly once, but with no data.
        Answer<AppResponseDto<CustomerServiceEmailVo>> empty = parse(200, "");
        assertEquals(1, empty.calls);
        assertNull(empty.data);

        // An HTML body is not JSON and becomes error 10003 instead of an exception.
        assertError(10003, parse(200, "<!DOCTYPE html><html><body>proxy</body></html>"));
        assertEquals("No draws left", assertError(1004, parse(200, "{\"code\":1004,\"msg\":\"No draws left\"}")));
        // For a non-200 status the error code is the status and the description comes from the
        // body's message key.
        assertEquals("boom", assertError(500, parse(500, "{\"message\":\"boom\"}")));
        assertEquals(0, loginPrompts);

        // Both a 1011 envelope and a bare 401 count as login expiry, which brings the prompts from
        // 0 to 2.
        assertError(1011, parse(200, "{\"code\":1011,\"msg\":\"expired\"}"));
        assertError(401, parse(401, ""));
        assertEquals(2, loginPrompts);
    }

    @Test
    public void theDefaultHandlerAnswersAnEnvelopeMissingItsKeysOrBrokenJson() throws IOException {
        // None of these bodies has a lowercase code key, and the last is cut-off JSON; each must
        // give exactly one 10003 error.
        for (String body : new String[] {"{\"Code\":200}", "{\"Code\":500}", "{\"code\":0,"}) {
            Answer<Object> answer = new Answer<>();
            Request request = new Request.Builder().url("https://api.example/mapi/global/get_channel_info").build();
            Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
            new ResponseHandler(app().toString(), answer, Object.class, bean -> { }, false)
                    .onResponse(new OkHttpClient().newCall(request), response);
            // The handler delivers its result on the main looper, so the looper is idled before
            // the checks.
            ShadowLooper.idleMainLooper();
            assertEquals(body, 1, answer.calls);
            assertEquals(body, 10003, answer.error.getErrorCode());
        }
    }

    /**
     * Returns the description so callers can assert on it after the call count and code are
     * checked.
     */
    private static String assertError(int code, Answer<?> answer) {
        assertEquals(1, answer.calls);
        assertEquals(code, answer.error.getErrorCode());
        return answer.error.getErrorDesc();
    }

    /** The answer the app's parser hands to a caller for this HTTP status and body. */
    private static Answer<AppResponseDto<CustomerServiceEmailVo>> parse(int status, String body) throws IOException {
        Answer<AppResponseDto<CustomerServiceEmailVo>> answer = new Answer<>();
        Request request = new Request.Builder().url("http://api.example/mapi/sys_audit_config/getEmail").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(status)
                .message("status " + status).body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        // The anonymous TypeToken subclass keeps the full generic type, so the parser can unwrap
        // data into CustomerServiceEmailVo.
        new ResponseCallback(app().toString(), answer, new TypeToken<AppResponseDto<CustomerServiceEmailVo>>() {
        }.getType(), bean -> { }, false, false).onResponse(new OkHttpClient().newCall(request), response);
        ShadowLooper.idleMainLooper();
        return answer;
    }
}
