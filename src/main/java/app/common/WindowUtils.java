package app.common;

import android.app.Activity;

import base.ui.bar.SystemBarHelper;

public class WindowUtils {
    public static void applyWindowStyle(Activity activity) {
        SystemBarHelper.apply(activity);
    }

    // 256 is SYSTEM_UI_FLAG_LAYOUT_STABLE, 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        int clearFlag;
        // True adds layout-stable and clears the light status bar. False does the reverse.
        if (fullScreen) {
            systemUiVisibility = or(systemUiVisibility, 256);
            clearFlag = 8192;
        } else {
            systemUiVisibility = or(systemUiVisibility, 8192);
            clearFlag = 256;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(andNot(systemUiVisibility, clearFlag));
    }

    public static int or(int flags, int flag) {
        return flags | flag;
    }

    public static int andNot(int flags, int flag) {
        return flags & ~flag;
    }
}
