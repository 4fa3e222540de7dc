package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import app.common.view.ViewCollector;

/**
 * Screen metrics of the current device.
 */
public class ActivityUtils {

    public static int dpToPx(Context context, float dp) {
        return ViewCollector.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Tablets: the configuration's screen size is LARGE or XLARGE.
     */
    public static boolean isLargeScreen(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
