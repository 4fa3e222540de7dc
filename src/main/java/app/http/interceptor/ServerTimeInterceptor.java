/*
 * Times each call's round trip and passes the server's Date header to ClockSync. It does so only
 * when the call was faster than every earlier call that synced, so the clock follows the
 * lowest-latency sample. Responses pass through unchanged.
 */
package app.http.interceptor;

import android.text.TextUtils;

import app.common.Logger;
import app.device.ClockSync;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

public class ServerTimeInterceptor implements Interceptor {

    /**
     * Nanoseconds. It starts at Long.MAX_VALUE, so the first response with a parseable Date always
     * syncs.
     */
    public long minResponseTime = Long.MAX_VALUE; // 初始时间设为无穷大

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        long startTime = System.nanoTime();
        Response response = chain.proceed(request);

        long responseTime = System.nanoTime() - startTime;

        syncServerTime(responseTime, response.headers());

        return response;
    }

    public final void syncServerTime(long responseTime, Headers headers) {
        if (headers == null) {
            return;
        }

        // Example: after a sync at 40 ms, a 60 ms response is ignored and a 30 ms one syncs again.
        if (responseTime >= minResponseTime) {
            return;
        }

        String headerDate = headers.get("Date");
        Logger.logTest("responseTime: " + responseTime);

        if (!TextUtils.isEmpty(headerDate)) {
            Date date = HttpDate.parse(headerDate);
            if (date != null) {
                ClockSync.getInstance().syncTime(date.getTime());
                // Raised only after a Date header parses, so a missing or unparseable header does
                // not block later samples.
                minResponseTime = responseTime;
            }
        }
    }
}
