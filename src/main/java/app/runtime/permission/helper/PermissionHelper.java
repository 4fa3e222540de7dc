package app.runtime.permission.helper;

import android.app.Activity;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import app.permission.core.checker.PermissionRequest;

/**
 * Sends permission requests to the system and hands each answer, which arrives in the activity's
 * onRequestPermissionsResult, back to the request that asked.
 */
public class PermissionHelper {

    /**
     * Request codes stay in the low 16 bits, which FragmentActivity requires.
     */
    public static final int FIRST_REQUEST_CODE = 0x5000;

    public static final SparseArray<PermissionRequest> pendingRequests = new SparseArray<>();
    public static int lastRequestCode = FIRST_REQUEST_CODE;

    public static synchronized int nextRequestCode() {
        lastRequestCode = lastRequestCode >= 0xFFFF ? FIRST_REQUEST_CODE : lastRequestCode + 1;
        return lastRequestCode;
    }

    public static void request(PermissionRequest request, String[] permissions) {
        pendingRequests.put(request.requestCode, request);
        ActivityCompat.requestPermissions(request.activity, permissions, request.requestCode);
    }

    /**
     * Results for codes this helper did not send are ignored.
     */
    public static void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = pendingRequests.get(requestCode);
        if (request == null || request.activity != activity) {
            return;
        }
        pendingRequests.remove(requestCode);
        request.onResult(permissions, grantResults);
    }
}
