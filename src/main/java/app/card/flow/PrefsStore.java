/*
 * Static wrapper over one private SharedPreferences file named "preferences", giving typed getters
 * with defaults and writers that either commit synchronously or apply in the background. init must
 * run before any other call, because every method dereferences the static prefs field and throws
 * while it is null.
 */
package app.card.flow;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PrefsStore {



	public static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(@NonNull String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(@NonNull String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
	/**
	 * The commit variants always pass sync true, so they write synchronously.
	 */
	public static void commitBoolean(@NonNull String key, boolean value) {
		putBoolean(key, value, true);
	}

	/**
	 * This routes through commitBoolean, so the two-argument form blocks on a synchronous disk
	 * write just like the commit variant.
	 */
	public static void putBoolean(@NonNull String key, boolean value) {
		commitBoolean(key, value);
	}

	/**
	 * commit writes to disk before returning, and its boolean result is dropped here; apply
	 * updates memory at once and writes to disk later.
	 */
	public static void putBoolean(@NonNull String key, boolean value, boolean sync) {
		if (sync) {
			prefs.edit().putBoolean(key, value).commit();
		} else {
			prefs.edit().putBoolean(key, value).apply();
		}
	}

	public static void commitString(@NonNull String key, String value) {
		putString(key, value, true);
	}

	public static void putString(@NonNull String key, String value) {
		commitString(key, value);
	}

	/**
	 * This behaves the same as the two-argument putString: both end in a synchronous commit.
	 */
	public static void saveString(@NonNull String key, String value) {
		commitString(key, value);
	}

	public static void putString(@NonNull String key, String value, boolean sync) {
		if (sync) {
			prefs.edit().putString(key, value).commit();
		} else {
			prefs.edit().putString(key, value).apply();
		}
	}

	public static void commitLong(@NonNull String key, long value) {
		putLong(key, value, true);
	}

	public static void putLong(@NonNull String key, long value, boolean sync) {
		if (sync) {
			prefs.edit().putLong(key, value).commit();
		} else {
			prefs.edit().putLong(key, value).apply();
		}
	}

	public static void commitInt(@NonNull String key, int value) {
		putInt(key, value, true);
	}

	public static void putInt(@NonNull String key, int value) {
		commitInt(key, value);
	}

	public static void putInt(@NonNull String key, int value, boolean sync) {
		if (sync) {
			prefs.edit().putInt(key, value).commit();
		} else {
			prefs.edit().putInt(key, value).apply();
		}
	}

	/**
	 * An absent key yields the empty string rather than null, just as getInt yields 0.
	 */
	public static String getString(@NonNull String key) {
		return getString(key, "");
	}
	public static String getString(@NonNull String key, String def) {
		return prefs.getString(key, def);
	}

	public static long getLong(@NonNull String key, long def) {
		return prefs.getLong(key, def);
	}


	public static int getInt(@NonNull String key) {
		return getInt(key, 0);
	}

	public static int getInt(@NonNull String key, int def) {
		return prefs.getInt(key, def);
	}
}
