/*
 * Supplies the headers TokenInterceptor adds to requests, and builds the OkHttp Callback that
 * delivers a response to a ResponseCallback with a result type, a listener and toast flags.
 */
package app.http.interceptor;

import app.http.ResponseHandler;
import app.base.response.ResponseCallback;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Callback;

public interface ApiConfig {

    Map<String, String> getHeaders();

    Callback createCallback(
            String requestId,
            ResponseCallback responseCallback,
            Type type,
            ResponseHandler.ResultListener listener,
            boolean showToast, boolean showErrorToast);
}
