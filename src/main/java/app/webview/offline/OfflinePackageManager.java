/*
 * Keeps the offline web package current. fetchConfig requests a ConfigDto, and checkVersion
 * compares its updatedTime with the time stored under one preference key. When the config is
 * newer, downloadProject saves the package to the Download directory through HttpClient.
 * DownloadCallback then runs UnpackTask on a new thread, which calls unpackProject to empty LclWb,
 * unzip into it and store the new time. OfflineResourceInterceptor serves pages from that
 * directory.
 */
package app.webview.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.common.AppFiles;
import app.common.Logger;
import app.common.PrefsUtils;
import app.common.StorageUtils;
import app.common.ZipUtils;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.base.response.ResponseCallback;

import cn.brivirix.web.model.ConfigDto;

import com.custom.http.ResponseBean;

import java.io.File;
import java.io.IOException;

public class OfflinePackageManager {

    public static final OfflinePackageManager INSTANCE = new OfflinePackageManager();

    /**
     * Static forwarders that call instance methods on a given manager; UnpackTask reaches
     * unpackProject through unpackOf.
     */
    public static void checkVersionOf(OfflinePackageManager manager, Context context, ConfigDto configDto) {
        manager.checkVersion(context, configDto);
    }

    public static void unpackOf(OfflinePackageManager manager, Context context, ConfigDto configDto,
                                String filePath, String spKey) {
        manager.unpackProject(context, configDto, filePath, spKey);
    }

    public static OfflinePackageManager getInstance() {
        return INSTANCE;
    }

    public final void checkVersion(Context context, ConfigDto configDto) {
        if (configDto == null) {
            return;
        }
        long lastOfflineVersionTime = PrefsUtils.getLong(context, "lastOfflineVersionTimeKey_5");
        // Equal or older times are skipped: with 1200 stored, a config at 1200 does nothing, while
        // a config at 1300 starts a download.
        if (lastOfflineVersionTime >= configDto.updatedTime) {
            Logger.logWeb("no new version project: " + configDto.projectUrl + ",updatedAt: " + configDto.updatedTime);
            return;
        }
        downloadProject(context, configDto, "lastOfflineVersionTimeKey_5");
    }

    /**
     * Runs on the thread started by DownloadCallback. While the directory is emptied and refilled,
     * interceptor lookups find no files and return null.
     */
    public final void unpackProject(Context context, ConfigDto configDto,
                               String filePath,
                               String spKey) {
        long updatedTime = configDto.updatedTime;
        Logger.logWeb("onDownloadSuccess: " + configDto.projectUrl + " ,version: " + updatedTime);
        // getUnpackDir and getOfflineDir both resolve the LclWb directory, so the old package is
        // removed from the same place the new one is unzipped to.
        String unpackDirPath = getUnpackDir(context, configDto);
        //先删除文件夹的目录下面所有的文件
        AppFiles.deleteRecursively(new File(unpackDirPath));
        //解压的H5根目录下
        String dstDirPath = getOfflineDir(context);
        // 解压
        boolean result = ZipUtils.unzip(new File(filePath), dstDirPath);
        // Because the time is stored even when unzip fails, that version is not fetched again
        // until a config with a later time arrives.
        Logger.logWeb("untarGZip: " + configDto.projectUrl + " ,version: " + updatedTime
                + ",result:" + result + ",dstDir: " + dstDirPath + ",dstDirPath: " + unpackDirPath);
        //不管成功与否设置，这个版本已下载
        PrefsUtils.putLong(context, spKey, updatedTime);
    }

    public final void downloadProject(Context context, ConfigDto configDto, String spKey) {
        // Without a package URL nothing is downloaded, and the stored time stays as it is.
        if (TextUtils.isEmpty(configDto.projectUrl)) {
            return;
        }
        Logger.logWeb("downloadH5Cache project: " + configDto.projectUrl + ",updatedAt: " + configDto.updatedTime);
        String filePath = prepareDownloadFile(context, configDto);
        // Removes any file already at the target path before the download writes to it.
        AppFiles.deleteFile(filePath);

        HttpClient.getInstance().downloadFile(configDto.projectUrl,
                filePath,
                new DownloadCallback(this, context, configDto, filePath, spKey));
    }

    public final String prepareDownloadFile(Context context, ConfigDto configDto) {
        String downloadDir = getDownloadDir(context, configDto);
        Uri uri = Uri.parse(configDto.projectUrl);
        // The file is named after the URL's last path segment, so a projectUrl ending in
        // /pkg/h5.zip gives Download/h5.zip.
        String path = downloadDir + File.separator + uri.getLastPathSegment();

        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return path;
    }

    public final String getDownloadDir(Context context, ConfigDto configDto) {
        return StorageUtils.getDir(context, "Download");
    }

    public final String getUnpackDir(Context context, ConfigDto configDto) {
        return StorageUtils.getDir(context, "LclWb");
    }

    public final String getOfflineDir(Context context) {
        return StorageUtils.getDir(context, "LclWb");
    }

    public void fetchConfig(final Context context, String url) {
        HttpRequest request = HttpRequest.create();
        request.setUrl(url);
        request.setResponseType(new com.google.gson.reflect.TypeToken<ConfigDto>() {
        }.getType());
        request.setRequestTag(context.toString());
        request.setCallback(new ResponseCallback() {

            @Override
            public void onError(ResponseBean errParse) {
                Logger.logWeb("onErrorResponse ");
            }

            @Override
            public void onSuccess(Object body) {
                // The body is cast to ConfigDto, matching the response type set above. onError
                // only logs, so after an error no version check happens.
                ConfigDto configDto = (ConfigDto) body;
                checkVersion(context, configDto);
            }
        });
        request.executeAsync();
    }

}
