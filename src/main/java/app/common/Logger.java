/*
 * Debug logging gated by the static enabled flag. The flag is false by default and is set only by
 * the constructor, to whether the build is not a release. getInstance creates the single instance
 * lazily with double-checked locking, so nothing is printed until it has been called once. The
 * named methods forward to debugLog under fixed tags, and logLong splits large messages.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.base.util.ResourceUtils;

public class Logger {
    public static boolean enabled;
    public static volatile Logger instance;

    public Logger(Context context) {
        enabled = !ResourceUtils.isRelease();
    }

    public static void debugLog(String tag, String msg) {
        if (enabled) {
            // Empty or null messages are replaced by a fixed placeholder text before printing.
            if (TextUtils.isEmpty(msg)) {
                msg = "println needs a message";
            }
            Log.d(tag, msg);
        }
    }

    public static void infoLog(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "println needs a message";
            }
            Log.i(tag, msg);
        }
    }

    public static Logger getInstance(Context context) {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void debug(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void info(String tag, String msg) {
        infoLog(tag, msg);
    }

    // Logs long messages in chunks of 3072 characters
    public static void logLong(String tag, String msg) {
        if (enabled) {
            int start = 0;
            if (TextUtils.isEmpty(msg)) {
                Log.d(tag, "println needs a message");
                return;
            }
            // A message of 7000 characters prints as three chunks: 0 to 3072, 3072 to 6144 and
            // 6144 to 7000. The last end is clamped to the message length.
            int chunkSize = 3072;
            if (msg.length() <= chunkSize) {
                Log.d(tag, msg);
                return;
            }
            while (start < msg.length()) {
                int end = start + chunkSize;
                Log.d(tag, msg.substring(start, end >= msg.length() ? msg.length() : end));
                start = end;
            }
        }
    }

    public static void logDbError(String msg) {
        debugLog("error_db_tag", msg);
    }

    public static void logRouter(String msg) {
        debugLog("router_tag", msg);
    }

    public static void logTest(String msg) {
        debugLog("test_log", msg);
    }

    public static void logWeb(String msg) {
        debugLog("webLog_tag", msg);
    }

    public static void logUrlScheme(String msg) {
        debugLog("urlScheme_log", msg);
    }

    public static void logError(String msg) {
        debugLog("error_tag", msg);
    }

    public static void logException(Exception exception) {
        // Only the exception's toString is printed, not its stack trace, and null is ignored.
        if (exception != null) {
            debugLog("error_catch_exception", exception.toString());
        }
    }

    public static void logHttp(String msg) {
        debugLog("http_log", msg);
    }

    public static void logLongHttp(String msg) {
        logLong("http_log", msg);
    }
}
