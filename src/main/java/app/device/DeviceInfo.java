package app.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.common.Md5Utils;

/**
 * Device identifiers sent with requests. Values that the system refuses read as "".
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI where the system still gives it to apps. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Stable per device and install: the Android id with the hardware names. */
    public static String getDeviceFingerprint(Context context) {
        return Md5Utils.md5(getAndroidId(context) + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL);
    }

    public static String getHashedDeviceId(Context context) {
        String hash = Md5Utils.md5(getAndroidId(context));
        return hash == null ? "" : hash;
    }

    public static String getDeviceInfoString(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
