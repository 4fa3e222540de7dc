/*
 * Forwards OkHttp logging-interceptor lines to the app's debug logger under a fixed tag, dropping
 * empty messages.
 */
package app.http.interceptor;

import android.text.TextUtils;

import app.common.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Logger.debug("okhttp3_logging", message);
    }


}
