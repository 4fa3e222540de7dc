package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.base.util.ResourceUtils;

public class Logger {
    /**
     * Stays false, so nothing is logged, until a Logger is constructed. It is then true only in
     * non-release builds.
     */
    public static boolean enabled;
    public static volatile Logger instance;

    public Logger(Context context) {
        enabled = !ResourceUtils.isRelease();
    }

    public static void debugLog(String str, String str2) {
        if (enabled) {
            // An empty message is swapped for a placeholder so the log call still gets text.
            if (TextUtils.isEmpty(str2)) {
                str2 = "println needs a message";
            }
            Log.d(str, str2);
        }
    }

    public static void infoLog(String str, String str2) {
        if (enabled) {
            if (TextUtils.isEmpty(str2)) {
                str2 = "println needs a message";
            }
            Log.i(str, str2);
        }
    }

    /**
     * Double-checked creation on the volatile field. Only the application context is handed over.
     */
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

    public static void debug(String str, String str2) {
        debugLog(str, str2);
    }

    public static void info(String str, String str2) {
        infoLog(str, str2);
    }

    // Logs long messages in chunks of 3072 characters
    public static void logLong(String str, String str2) {
        if (enabled) {
            int i = 0;
            if (TextUtils.isEmpty(str2)) {
                Log.d(str, "println needs a message");
                return;
            }
            int i2 = 3072;
            if (((long) str2.length()) <= ((long) i2)) {
                Log.d(str, str2);
                return;
            }
            // Splits into 3072-char pieces: 7000 chars log as 3072, 3072 and 856.
            while (i < str2.length()) {
                int i3 = i + i2;
                Log.d(str, str2.substring(i, i3 >= str2.length() ? str2.length() : i3));
                i = i3;
            }
        }
    }

    public static void logDbError(String str) {
        debugLog("error_db_tag", str);
    }

    public static void logRouter(String str) {
        debugLog("router_tag", str);
    }

    public static void logTest(String str) {
        debugLog("test_log", str);
    }

    public static void logWeb(String str) {
        debugLog("webLog_tag", str);
    }

    public static void logUrlScheme(String str) {
        debugLog("urlScheme_log", str);
    }

    public static void logError(String str) {
        debugLog("error_tag", str);
    }

    public static void logException(Exception exception) {
        if (exception != null) {
            debugLog("error_catch_exception", exception.toString());
        }
    }

    public static void logHttp(String str) {
        debugLog("http_log", str);
    }

    public static void logLongHttp(String str) {
        logLong("http_log", str);
    }
}
