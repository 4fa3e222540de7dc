/*
 * Receives the progress and outcome of an offline-package download. It carries the manager,
 * context, config, file path and preference key so that, on completion, an UnpackTask on a new
 * thread can unpack the file.
 */
package app.webview.offline;

import android.content.Context;

import app.common.Logger;
import app.net.callback.LoadCallback;

import cn.brivirix.web.model.ConfigDto;

public class DownloadCallback implements LoadCallback {

    public final OfflinePackageManager manager;
    public final Context context;
    public final ConfigDto dto;
    public final String filePath;
    public final String prefKey;

    public DownloadCallback(OfflinePackageManager manager, Context context, ConfigDto dto, String filePath, String prefKey) {
        this.manager = manager;
        this.context = context;
        this.dto = dto;
        this.filePath = filePath;
        this.prefKey = prefKey;
    }

    @Override
    public void onFailure() {
        // Only logs: the stored version time is left unchanged, so a later version check downloads
        // this package again.
        Logger.logWeb("onDownloadFailed updatedAt: " + dto.updatedTime + ",fileUrl" + dto.projectUrl);
    }

    @Override
    public void onFinish() {
        new Thread(new UnpackTask(this)).start();
    }

    @Override
    public void onProgress(int progress) {
        Logger.logWeb("onDownloading progress: " + progress);
    }
}
