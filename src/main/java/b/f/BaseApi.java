package b.f;

import android.content.Context;

import app.base.response.ResponseCallback;
import app.http.HttpRequest;

import com.google.gson.reflect.TypeToken;

/**
 * Base of the small API classes. request builds the request; the caller adds a body if needed and
 * starts it with executePost or executeAsync.
 */
public class BaseApi {

    /**
     * The tag is context.toString(), so the answer is delivered only while that context is alive.
     * No toast is shown and no cache is used.
     */
    public static HttpRequest request(Context context, String url, TypeToken<?> responseType, ResponseCallback callback) {
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(context.toString());
        request.setUrl(url);
        request.setResponseType(responseType.getType());
        request.setCallback(callback);
        request.setShowToast(false);
        request.setCacheEnabled(false);
        return request;
    }
}
