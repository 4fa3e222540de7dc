package app.base.util;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide access to resources, the main-thread handler, build info and the
 * login-required listeners. init must run in Application.onCreate before anything else reads it.
 */
public class ResourceUtils {

    /**
     * Run when the server says the login has expired (HTTP 401 or code 1011).
     */
    public interface LoginListener {
        void onUnauthorized();
    }

    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static String channel;
    private static String buildTime;
    private static String buildType = "release";

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static void initAppInfo(Application application) {
        if (context == null) {
            init(application);
        }
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setBuildTime(String value) {
        buildTime = value;
    }

    public static void setBuildType(String value) {
        buildType = value;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return String.format(getString(resId), args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static CharSequence getText(int resId) {
        return context.getText(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** Accept-Language value, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Cache-key suffix, e.g. "en_US". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** Requests whose tag contains the API host are delivered whatever screen made them. */
    public static String getHostUrl() {
        return "https://api.example";
    }

    /** Requests tagged with the application itself are always delivered. */
    public static String getDefaultTag() {
        return String.valueOf(context);
    }

    public static boolean isRelease() {
        return "release".equals(buildType);
    }

    public static boolean isReleaseMode() {
        return isRelease();
    }

    public static boolean isDebugMode() {
        return !isRelease();
    }

    public static boolean isDebugPanelEnabled() {
        return isDebugMode();
    }

    /** No local test server: requests go through the logging interceptor. */
    public static boolean isLocalEnv() {
        return false;
    }

    /** On in debug builds, where the server's switches are taken as they are. */
    public static boolean isFeatureSwitchOn() {
        return isDebugMode();
    }

    public static boolean isClickEnabled() {
        return true;
    }

    public static List<LoginListener> getLoginListeners() {
        return loginListeners;
    }

    public static void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public static void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }
}
