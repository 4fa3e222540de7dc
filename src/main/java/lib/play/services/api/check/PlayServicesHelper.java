package lib.play.services.api.check;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services availability: the result code of the check, whether the user can mend it,
 * and the dialog that offers the mend.
 */
public class PlayServicesHelper {

    public static final PlayServicesHelper instance = new PlayServicesHelper();

    public static PlayServicesHelper getInstance() {
        return instance;
    }

    public int getAvailabilityCode(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public boolean isResolvableError(int code) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(code);
    }

    public void showErrorDialog(Activity activity, int code, int requestCode) {
        GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, code, requestCode);
    }
}
