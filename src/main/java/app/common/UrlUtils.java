package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.base.util.ResourceUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Request URLs and the device's network details that are reported to the server.
 */
public class UrlUtils {

    /** Host of the collect-card, audit and Facebook APIs, set by ComponentHelper.init. */
    public static String apiHost;

    /**
     * The URL as the current environment maps it. The app has one environment, so every URL
     * stays as it is.
     */
    public static String resolve(String url) {
        return url;
    }

    public static String resolveUrl(String url) {
        return resolve(url);
    }

    /** The kind of the active connection, e.g. "WIFI" or "MOBILE"; "" when offline. */
    public static String getAccessWay(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }

    /** The device's first IPv4 address that is not a loopback one; "" when there is none. */
    public static String getClientIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.logException(e);
        }
        return "";
    }

    public static String getLanguage(Context context) {
        return ResourceUtils.getLanguage();
    }

    /** The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff"; "" when it is not readable. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (SocketException e) {
            Logger.logException(e);
            return "";
        }
    }
}
