/*
 * Static helpers that delete files or whole directory trees, queue an APK download through the
 * system DownloadManager, and append timestamped lines to log files in the cache area. Each call
 * to appendLine opens its file in append mode, writes one line and closes it. The two monthly log
 * writers go through appendLine, and a failed download is recorded with writeCrashLog.
 */
package app.common;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import app.base.util.ResourceUtils;

import cn.talrolor.quicklibrary.R;

import app.webview.WebViewUtils;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class AppFiles {

    /**
     * A directory is emptied child by child before its own delete, since a directory that still
     * has entries is not removed. A path that is neither a file nor a directory, such as one that
     * does not exist, is left alone, and delete results are never checked.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the directory can't be read, and the directory is then
            // deleted directly.
            if (children == null || children.length == 0) {
                file.delete();
                return;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    @TargetApi(11)
    public static void downloadApk(Context context, String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            String fileName = url.substring(url.lastIndexOf('/') + 1, url.indexOf(".apk") + 4);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.parse("file://" + StorageUtils.getDownloadDir(context) + File.separator + fileName));
            // The notification stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            // The id returned by enqueue is kept in preferences under downloadId.
            PrefsUtils.putLong(context, "downloadId", downloadManager.enqueue(request));
            ToastUtils.showToast(ResourceUtils.getText(R.string.start_update_notice));
        } catch (Exception e) {
            Logger.logException(e);
            writeCrashLog("downloadApk: " + e.toString());
            WebViewUtils.openWebPage(context, url);
        }
    }

    public static void appendLine(String path, String message) {
        String line = String.format("%s, %s", DateUtils.formatNow(DateUtils.DEFAULT_PATTERN), message);
        try {
            File file = new File(path);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bufferedWriter.write(line);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logError("file write error");
        }
    }

    public static void writeCrashLog(String message) {
        // The name is the current month in yyyy-MM followed by _crash.log, so every line from one
        // month goes into one file.
        appendLine(StorageUtils.createCacheFile(String.format("%s_crash.log", DateUtils.formatNow("yyyy-MM"))), message);
    }

    public static void writeHttpLog(String message) {
        appendLine(StorageUtils.createCacheFile(String.format("%s_http.log", DateUtils.formatNow("yyyy-MM"))), message);
    }
}
