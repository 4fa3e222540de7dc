/*
 * Adds the stored token and the configured headers to each outgoing request. addToken chooses
 * where the token goes based on the body. It becomes a form field for form bodies, a query
 * parameter for GET or bodyless requests, and a top-level JSON field otherwise. addHeaders then
 * adds ApiConfig headers the request does not already set. The token is read from CookieStore on
 * every request.
 */
package app.http.interceptor;

import android.text.TextUtils;

import app.http.HttpClient;
import app.http.cookie.CookieStore;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        Request modifiedRequest = addToken(originalRequest);
        modifiedRequest = addHeaders(modifiedRequest);

        return chain.proceed(modifiedRequest);
    }

    public final Request addHeaders(Request request) {
        ApiConfig config = HttpClient.getInstance().getApiConfig();
        if (config == null) {
            return request;
        }

        Map<String, String> headers = config.getHeaders();
        if (headers == null || headers.isEmpty()) {
            return request;
        }

        Request.Builder builder = request.newBuilder();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            // Skips empty keys or values, and never replaces or duplicates a header the request
            // already carries.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && TextUtils.isEmpty(request.header(key))) {
                builder.addHeader(key, value);
            }
        }

        request = builder.build();
        return request;
    }

    public final Request addToken(Request request) throws IOException {
        String url = request.url().toString();
        // A request whose URL contains the base URL is returned unchanged, so the token is added
        // only to requests for other URLs.
        if (url.contains(HttpClient.getInstance().getBaseUrl())) {
            return request;
        }

        String token = CookieStore.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return request;
        }

        Request modifiedRequest = null;
        // The form check comes first, so a form body sent with any method gets a form field rather
        // than a query parameter.
        if (request.body() instanceof FormBody) {
            modifiedRequest = addTokenToForm(request, token);
        } else if ("GET".equals(request.method()) || request.body() == null) {
            modifiedRequest = addTokenToQuery(request, token);
        } else {
            modifiedRequest = addTokenToJsonBody(request, token);
        }

        return modifiedRequest;
    }

    /**
     * FormBody cannot be edited, so the fields are copied into a new builder; the token is
     * appended after them even if a field of that name already exists.
     */
    public final Request addTokenToForm(Request request, String token) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        FormBody formBody = (FormBody) request.body();
        for (int i = 0; i < formBody.size(); i++) {
            formBuilder.add(formBody.name(i), formBody.value(i));
        }

        formBuilder.add("token", token);
        Request modifiedRequest = request.newBuilder().method(request.method(), formBuilder.build()).build();
        return modifiedRequest;
    }

    /**
     * The encoded variant inserts the token as-is, without percent-encoding it.
     */
    public final Request addTokenToQuery(Request request, String token) {
        HttpUrl modifiedUrl = request.url().newBuilder()
                .addEncodedQueryParameter("token", token)
                .build();
        return request.newBuilder().url(modifiedUrl).build();
    }


    /**
     * Reads the whole body as UTF-8 and parses it as a JSON object, then sends the result with
     * HttpClient.jsonMediaType. A body that is not a JSON object, such as an array or plain text,
     * throws JSONException, which is caught so the original request goes out without a token.
     */
    public final Request addTokenToJsonBody(Request request, String token) throws IOException {
        RequestBody requestBody = request.body();
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        String originalContent = buffer.readUtf8();
        try {
            JSONObject jsonObject = new JSONObject(originalContent);
            jsonObject.put("token", token);
            RequestBody modifiedBody = RequestBody.create(HttpClient.jsonMediaType,
                    jsonObject.toString());
            return request.newBuilder().method(request.method(), modifiedBody).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }
}
