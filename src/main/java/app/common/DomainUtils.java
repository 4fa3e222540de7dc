package app.common;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Host names: the root domain that cookies are grouped by, and the hosts the HTTPS client accepts.
 */
public class DomainUtils {

    /** The app's own API and H5 hosts; their subdomains are accepted too. */
    public static final String[] APP_HOSTS = {"api.example", "api.service.example", "h5.example"};

    /**
     * The last two labels of the host, e.g. "service.example" for "https://api.service.example/x"
     * or "api.service.example". Takes a URL or a bare host; IP addresses and one-label hosts are
     * returned whole, and "" when there is no host.
     */
    public static String getRootDomain(String hostOrUrl) {
        if (TextUtils.isEmpty(hostOrUrl)) {
            return "";
        }
        String host = hostOrUrl.contains("://") ? Uri.parse(hostOrUrl).getHost() : hostOrUrl;
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        if (host.matches("[0-9.]+") || host.contains(":")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    public static boolean isAllowedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String appHost : APP_HOSTS) {
            if (host.equalsIgnoreCase(appHost) || host.toLowerCase().endsWith("." + appHost)) {
                return true;
            }
        }
        return false;
    }
}
