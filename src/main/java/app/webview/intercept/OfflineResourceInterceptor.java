/*
 * Serves web requests from an unpacked offline package on local storage instead of the network. A
 * URL is intercepted only when its host contains the offline domain. Its path is mapped under the
 * LclWb directory, a MIME type is picked from the extension, the mapped path is checked to stay
 * inside that directory, and the file is opened as a WebResourceResponse. Returning null at any
 * step lets the request load normally. OfflinePackageManager empties and refills this same
 * directory.
 */
package app.webview.intercept;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.common.Logger;
import app.common.StorageUtils;
import app.common.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class OfflineResourceInterceptor {

    public static final OfflineResourceInterceptor INSTANCE = new OfflineResourceInterceptor();

    public static OfflineResourceInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no file exists at the path; otherwise the response streams the file with
     * the given MIME type and UTF-8 encoding.
     */
    public final WebResourceResponse getLocalFileRes(Context context, String url, String type) {
        boolean exists = new File(url).exists();
        if (!exists) {
            Logger.logWeb("getLocalFileRes not exists " + url);
            return null;
        } else {
            Logger.logWeb("H5Offline File: " + url);
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(url);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logWeb("FileInputStream open failed " + url + "," + e.toString());
        }

        return new WebResourceResponse(type, "utf-8", inputStream);
    }

    public WebResourceResponse shouldInterceptRequest(Context context, WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldInterceptUrl(context, view, url);
    }

    public WebResourceResponse shouldInterceptUrl(Context context, WebView view, String url) {
        return interceptOfflineUrl(context, view, url);
    }

    public final WebResourceResponse interceptOfflineUrl(Context context, WebView view, String url) {
        // The offline domain is the host of the resolved base URL. A request host matches when it
        // contains this domain as a substring, so a longer host that includes it also matches.
        String domain = Uri.parse(UrlUtils.resolveUrl("http://h5.example")).getHost();
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        } else if (!host.contains(domain)) {
            return null;
        }
        String localFilePath = url.substring(url.indexOf(host) + host.length() + 1);
        String baseDir = StorageUtils.getDir(context, "LclWb");
        String webPath = baseDir + File.separator + localFilePath;

        // Extensions are matched against the whole URL with endsWith, so a .css or .js URL with a
        // query such as ?v=2 matches no branch and returns null.
        if (url.endsWith(".css")) {
            return getOfflineFileRes(context, baseDir, webPath, "text/css");
        } else if (url.endsWith(".js")) {
            return getOfflineFileRes(context, baseDir, webPath, "application/x-javascript");
        } else if (url.endsWith(".html") || url.contains(".html")) {
            String htmlUrl = webPath.substring(0, webPath.indexOf(".html") + 5);
            return getOfflineFileRes(context, baseDir, htmlUrl, "text/html");
        } else if (url.endsWith(".htm") || url.contains(".htm")) {
            String htmlUrl = webPath.substring(0, webPath.indexOf(".htm") + 4);
            return getOfflineFileRes(context, baseDir, htmlUrl, "text/html");
        } else if (url.endsWith(".svg")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/svg+xml");
        } else if (url.endsWith(".gif")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/gif");
        } else if (url.endsWith(".jpeg")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/jpeg");
        } else if (url.endsWith(".jpg")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/jpg");
        } else if (url.endsWith(".png")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/png");
        } else if (url.endsWith(".webp")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/webp");
        } else if (url.endsWith(".ico")) {
            return getOfflineFileRes(context, baseDir, webPath, "image/x-icon");
        } else if (url.endsWith("/#/index")) {
            return getOfflineFileRes(context, baseDir, webPath, "text/html");
        }
        return null;
    }

    private WebResourceResponse getOfflineFileRes(Context context, String baseDir, String path, String type) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Both paths are compared in canonical form, so a path like LclWb/../x resolves
            // outside the base and gets null. Appending the separator rejects a sibling such as
            // LclWb2 whose path merely starts with the base text.
            if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                Logger.logWeb("getLocalFileRes outside offline dir " + path);
                return null;
            }
        } catch (IOException e) {
            Logger.logWeb("getLocalFileRes resolve failed " + path + "," + e.toString());
            return null;
        }
        return getLocalFileRes(context, path, type);
    }

}
