package app;

import app.common.AppFiles;
import app.common.DateUtils;
import app.common.Logger;
import app.common.StorageUtils;

/**
 * Collects failed HTTP calls in a monthly error log ("yyyy-MM_error.log" in the cache folder):
 * one summary line per report, followed by the log text written for it.
 */
public class ErrorReporter {

    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(int code, String message, String url, String requestBody, String responseBody) {
        String summary = String.format("error %s: %s, url: %s, request: %s, response: %s",
                code, message, url, requestBody, responseBody);
        Logger.logError(summary);
        writeLog(summary);
    }

    public void writeLog(String log) {
        AppFiles.appendLine(getLogFile(), log);
    }

    public final String getLogFile() {
        return StorageUtils.createCacheFile(String.format("%s_error.log", DateUtils.formatNow("yyyy-MM")));
    }
}
