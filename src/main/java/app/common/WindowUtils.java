/*
 * Adjusts an activity's decor view system UI flags, switching between a stable layout and a light
 * status bar.
 */
package app.common;

import android.app.Activity;
import android.view.View;

import base.ui.bar.SystemBarHelper;

public class WindowUtils {
    public static void applyWindowStyle(Activity activity) {
        SystemBarHelper.apply(activity);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        int clearFlag;
        if (fullScreen) {
            systemUiVisibility = or(systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            clearFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility = or(systemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            clearFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // Exactly one flag is added and the other removed, with all other bits kept. Starting from
        // LIGHT_STATUS_BAR alone, full screen gives LAYOUT_STABLE alone.
        activity.getWindow().getDecorView().setSystemUiVisibility(andNot(systemUiVisibility, clearFlag));
    }

    public static int or(int flags, int flag) {
        return flags | flag;
    }

    public static int andNot(int flags, int flag) {
        return flags & ~flag;
    }
}
