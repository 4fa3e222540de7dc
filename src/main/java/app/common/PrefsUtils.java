/*
 * Reads and writes single values in the preference file named after the package plus
 * "_preferences", the same file the framework's default shared preferences use. Each getter passes
 * a fixed default. Each setter opens its own editor and commits with apply, so the new value can
 * be read at once while the disk write happens later.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.util.ResourceUtils;

/**
 * The app's default preferences, by key. Missing keys read as false, 0 or "".
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Same as getString, but through the context that ResourceUtils.getContext returns, for
     * callers that hold no Context.
     */
    public static String getStoredString(String key) {
        return getString(ResourceUtils.getContext(), key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
