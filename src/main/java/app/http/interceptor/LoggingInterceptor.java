/*
 * Logs each HTTP exchange after it completes and handles failed responses. In debug mode,
 * successful responses are returned without logging. Otherwise logResponse reads the buffered body
 * through HttpBodies, and logExchange builds one text record with the URL, method, tag, request
 * body, timings, size and formatted response body. For non-2xx responses it may also show the
 * extracted error message as a toast, report it, and write the record to the log files. Request
 * headers "httpAll", "isNeedToast" and "isFcWebRequest" switch these steps just by being
 * non-empty.
 */
package app.http.interceptor;

import android.content.Context;
import android.text.TextUtils;

import app.ErrorReporter;
import app.common.AppFiles;
import app.common.JsonUtils;
import app.common.Logger;
import app.common.ToastUtils;
import app.http.HttpBodies;
import app.http.HttpClient;
import app.base.util.ResourceUtils;
import app.text.ClipboardUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONTokener;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logAndProceed(chain, chain.request());
    }

    public final String decodeUrl(HttpUrl url) {
        return ClipboardUtils.urlDecode(url.toString());
    }

    /**
     * Reparsing with JSONTokener and calling toString re-serializes valid JSON in compact form;
     * invalid JSON is returned unchanged.
     */
    public final String formatBody(String body) {
        if (JsonUtils.isJson(body)) {
            try {
                body = new JSONTokener(body).nextValue().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return body;
    }

    public final Response logAndProceed(
            Interceptor.Chain chain, Request request) throws IOException {

        Response response;
        Context context = ResourceUtils.getContext();

        long startMs = System.currentTimeMillis();

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed call is printed and rethrown wrapped in a new IOException, so no log record
            // is built for it.
            throw new IOException(e);
        }

        // Wall-clock time around the rest of the interceptor chain, reported as dealTime.
        long costTime = System.currentTimeMillis() - startMs;

        // Outside debug mode every response is logged; in debug mode only failures are.
        if (ResourceUtils.isDebugMode() && isSuccessful(response)) {
            return response;
        }

        return logResponse(context, chain, request, response, costTime);
    }

    /**
     * Only 2xx counts as success, and a null response counts as failure.
     */
    public final boolean isSuccessful(Response response) {
        if (response == null) return false;
        return !(response.code() < 200 || response.code() >= 300);
    }

    public final Response logResponse(
            Context context, Interceptor.Chain chain,
            Request request, Response response,
            long costTime) throws IOException {

        ResponseBody responseBody = response.body();
        // getResponseBody reads only clones of the buffered body, so the response returned below
        // keeps its body for the caller.
        String rawResponseBody = HttpBodies.getResponseBody(response);

        logExchange(context, request, response, rawResponseBody,
                responseBody.contentType() == null ? "" : responseBody.contentType().toString(),
                costTime);
        return response;
    }

    public final void logExchange(
            Context context, Request request, Response response,
            String rawResponseBody, String contentType,
            long costTime) throws IOException {

        String requestBody = HttpBodies.getRequestBody(request);

        // Any non-empty value sends the record to the long-message logger.
        String logCompleteHttpString = request.header("httpAll");
        boolean isWriteLogcat = !TextUtils.isEmpty(logCompleteHttpString);

        String isNeedToast = request.header("isNeedToast");
        boolean isShowToast = !TextUtils.isEmpty(isNeedToast);

        String url = decodeUrl(request.url());

        StringBuilder sb = new StringBuilder(url);
        sb.append(" ,method=").append(request.method());

        if (request.tag() != null && !request.tag().toString().contains("url=")) {
            sb.append(" ,tag=").append(request.tag());
        }

        // Both bodies go through the encryptor's postprocess before they are logged, so the
        // record, toast and report use the processed text.
        if (HttpClient.getInstance().getEncryptor() != null) {
            requestBody = HttpClient.getInstance().getEncryptor().postprocess(requestBody);
        }

        if (!TextUtils.isEmpty(requestBody)) {
            sb.append("\n参数: ").append(requestBody);
        }

        double responseSize = 0;
        if (!TextUtils.isEmpty(rawResponseBody)) {
            // Kilobytes of the string's bytes in the default charset, e.g. 2048 bytes prints as
            // 2.000kb; marker strings from getResponseBody are counted the same way.
            responseSize = rawResponseBody.getBytes().length / 1024.0;
        }

        // The first timing is OkHttp's sent-to-received interval; dealTime is the costTime
        // measured in logAndProceed.
        sb.append(String.format("\n%s: costTime=%s,dealTime=%s,code=%s,size=%.3fkb,", "耗时",
                response == null ? "" : (response.receivedResponseAtMillis() - response.sentRequestAtMillis()),
                costTime,
                response == null ? "" : response.code(),
                responseSize)
        );

        if (HttpClient.getInstance().getEncryptor() != null) {
            rawResponseBody = HttpClient.getInstance().getEncryptor().postprocess(rawResponseBody);
        }

        if (!TextUtils.isEmpty(rawResponseBody)) {
            rawResponseBody = formatBody(rawResponseBody);
        }

        sb.append(rawResponseBody);

        if (isWriteLogcat) {
            Logger.logLongHttp(sb.toString());
        } else {
            Logger.logHttp(sb.toString());
        }

        // Successful exchanges stop after logging; the steps below run only for failures.
        if (isSuccessful(response)) {
            return;
        }

        String text = HttpBodies.getErrorMessage(rawResponseBody, response.code());

        if (isShowToast && !TextUtils.isEmpty(text)) {
            ToastUtils.showToast(text);
        }

        // Requests carrying a non-empty isFcWebRequest header skip error reporting but are still
        // written to the log files.
        String checkValue = request.header("isFcWebRequest");
        if (TextUtils.isEmpty(checkValue)) {
            ErrorReporter.getInstance().report(response.code(), text, url, requestBody, rawResponseBody);
        }

        AppFiles.writeHttpLog(sb.toString());
        ErrorReporter.getInstance().writeLog(sb.toString());
        sb.delete(0, sb.length());
    }
}
