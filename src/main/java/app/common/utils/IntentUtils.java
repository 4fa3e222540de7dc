package app.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.common.Logger;

/**
 * Hands a link the web view does not load itself (a non-http scheme) to whichever app handles it.
 */
public class IntentUtils {

    public static void openUrlScheme(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this scheme.
            Logger.logWeb("no app for scheme: " + url);
        }
    }
}
