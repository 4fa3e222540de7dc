/*
 * Builds a permission request through chained setters, sends it through PermissionHelper and turns
 * the answer into a callback. request() asks only for the permissions that checkSelfPermission
 * reports as missing. PermissionHelper later calls onResult, which grades the answer with
 * PermissionHandler.evaluate. It then either dispatches the result or, for a required request,
 * first shows a dialog. Both dialogs come from showDialog, whose confirm and cancel actions decide
 * whether the flow loops back into request() or ends.
 */
package app.permission.core.checker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.runtime.permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One runtime-permission request, built and then sent with request(). Permissions already held
 * are not asked for; with all held the callback hears onGranted at once.
 * <p>
 * The rationale text is shown before asking again for a permission the user refused before
 * (cancelling it counts as denied). A required request that is refused is explained and asked
 * again until the user cancels; one refused for good also offers the app's settings page, under
 * the setting title. The callback hears the final outcome once.
 */
public class PermissionRequest {

    public final Activity activity;
    public final int requestCode;
    public String[] permissions = new String[0];
    public boolean required;
    public String rationaleText;
    public String settingTitle;
    public PermissionHandler.Callback callback;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
        // The code comes from PermissionHelper.nextRequestCode and is passed back to every
        // callback method.
        this.requestCode = PermissionHelper.nextRequestCode();
    }

    public static PermissionRequest create(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public PermissionRequest setRationaleText(String rationaleText) {
        this.rationaleText = rationaleText;
        return this;
    }

    public PermissionRequest setSettingTitle(String settingTitle) {
        this.settingTitle = settingTitle;
        return this;
    }

    public PermissionRequest setCallback(PermissionHandler.Callback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // Computed once here and captured by the confirm action, so confirming asks for exactly
        // this set.
        final String[] missing = getMissingPermissions();
        if (missing.length == 0) {
            PermissionHandler.dispatch(PermissionHandler.GRANTED, callback, activity, requestCode);
            return;
        }
        // The rationale dialog appears only when there is text and the system reports that at
        // least one missing permission was refused before. A first-time request has no such flag
        // and goes straight to the system prompt.
        if (!TextUtils.isEmpty(rationaleText) && shouldShowRationale(missing)) {
            showDialog(null, rationaleText, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.request(PermissionRequest.this, missing);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    PermissionHandler.dispatch(PermissionHandler.DENIED, callback, activity, requestCode);
                }
            });
        } else {
            PermissionHelper.request(this, missing);
        }
    }

    /**
     * Called by PermissionHelper with the system's answer to this request.
     */
    public void onResult(String[] permissions, int[] grantResults) {
        final int result = PermissionHandler.evaluate(activity, permissions, grantResults);
        // A required request that is refused without "never ask again" loops. OK calls request()
        // again, which recomputes the missing set and may show the rationale once more. Cancel
        // ends the loop and dispatches DENIED.
        if (required && result == PermissionHandler.DENIED) {
            showDialog(null, rationaleText, new Runnable() {
                @Override
                public void run() {
                    request();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    PermissionHandler.dispatch(result, callback, activity, requestCode);
                }
            });
            // Returning here keeps the callback silent until the user picks a button.
            return;
        }
        // For a required request refused for good, the settings dialog is shown but not awaited.
        // The dispatch below runs at once, so the callback hears NEVER_ASK_AGAIN while the dialog
        // is still open.
        if (required && result == PermissionHandler.NEVER_ASK_AGAIN) {
            showDialog(settingTitle, rationaleText, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            }, null);
        }
        PermissionHandler.dispatch(result, callback, activity, requestCode);
    }

    /**
     * Filters the configured permissions by checkSelfPermission and keeps their order. An empty
     * permissions array yields an empty result, which request() treats as all granted.
     */
    public String[] getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * True as soon as one permission has the system's rationale flag set.
     */
    public boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onCancel may be null.
     */
    public void showDialog(String title, String message, final Runnable onConfirm, final Runnable onCancel) {
        // Not cancelable, so the back key cannot close it without running one of the two actions.
        // A null onCancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .show();
    }
}
