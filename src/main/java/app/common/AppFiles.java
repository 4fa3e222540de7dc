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
     * Children go first because a directory can only be deleted once it is empty.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
                return;
            }
            for (File deleteRecursively : listFiles) {
                deleteRecursively(deleteRecursively);
            }
            file.delete();
        }
    }

    public static void deleteFile(String str) {
        new File(str).delete();
    }

    @TargetApi(11)
    public static void downloadApk(Context context, String str) {
        try {
            String str2;
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            Uri parse = Uri.parse(str);
            // The file name runs from the last '/' through ".apk", so ".../dl/app.apk?v=2" saves
            // as "app.apk".
            str2 = str.substring(str.lastIndexOf('/') + 1, str.indexOf(".apk") + 4);
            DownloadManager.Request request = new DownloadManager.Request(parse);
            request.setDestinationUri(Uri.parse("file://" + StorageUtils.getDownloadDir(context) + File.separator + str2));
            // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the notification stays after
            // completion.
            request.setNotificationVisibility(1);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            // The enqueue id is stored under "downloadId" so the finished download can be matched
            // later.
            PrefsUtils.putLong(context, "downloadId", downloadManager.enqueue(request));
            ToastUtils.showToast(ResourceUtils.getText(R.string.start_update_notice));
        } catch (Exception e) {
            Logger.logException(e);
            writeCrashLog("downloadApk: " + e.toString());
            WebViewUtils.openWebPage(context, str);
        }
    }

    /**
     * Appends one "time, message" line and creates the file if needed. Write errors are only
     * logged.
     */
    public static void appendLine(String str, String str2) {
        String format = String.format("%s, %s", new Object[]{DateUtils.formatNow(DateUtils.DEFAULT_PATTERN), str2});
        try {
            File file = new File(str);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bufferedWriter.write(format);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logError("file write error");
        }
    }

    public static void writeCrashLog(String str) {
        // One crash log per month, keyed by "yyyy-MM".
        appendLine(StorageUtils.createCacheFile(String.format("%s_crash.log", new Object[]{DateUtils.formatNow("yyyy-MM")})), str);
    }

    public static void writeHttpLog(String str) {
        appendLine(StorageUtils.createCacheFile(String.format("%s_http.log", new Object[]{DateUtils.formatNow("yyyy-MM")})), str);
    }
}
