package app.permission.core.checker;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Reads the outcome of a runtime-permission request.
 */
public class PermissionHandler {

    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int NEVER_ASK_AGAIN = 2;

    /**
     * caller is the activity that asked; requestCode is the request's own code.
     */
    public interface Callback {
        void onGranted(Object caller, int requestCode);

        void onNeverAskAgain(Object caller, int requestCode);

        void onDenied(Object caller, int requestCode);
    }

    /**
     * GRANTED when every permission was granted. Otherwise NEVER_ASK_AGAIN when the system will
     * no longer show the prompt for one of the refused permissions, else DENIED.
     */
    public static int evaluate(Activity activity, String[] permissions, int[] grantResults) {
        int result = GRANTED;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return NEVER_ASK_AGAIN;
            }
            result = DENIED;
        }
        return result;
    }

    public static void dispatch(int result, Callback callback, Object caller, int requestCode) {
        if (callback == null) {
            return;
        }
        if (result == GRANTED) {
            callback.onGranted(caller, requestCode);
        } else if (result == NEVER_ASK_AGAIN) {
            callback.onNeverAskAgain(caller, requestCode);
        } else {
            callback.onDenied(caller, requestCode);
        }
    }
}
