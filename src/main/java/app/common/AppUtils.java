package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import app.base.util.AppServiceHub;

import java.util.List;

/**
 * Facts about this app and other installed apps.
 */
public class AppUtils {

    /** Closes every screen of the app. */
    public static void exitApp(Activity activity) {
        AppServiceHub.getInstance().exitApp();
    }

    /** The label of the application, as the launcher shows it. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** A value of the application's manifest meta-data; null when the key is absent. */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for an activity that is finishing or destroyed, and for no context at all: nothing
     * should be loaded into such a screen any more.
     */
    public static boolean isDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    /** True in the app's main process, whose name is the package name. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return context.getPackageName().equals(context.getApplicationInfo().processName);
    }

    /** Starts another app at its launcher screen; does nothing when it has none. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
