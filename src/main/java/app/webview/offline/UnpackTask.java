/*
 * Runnable that passes the fields of a finished download's DownloadCallback to
 * OfflinePackageManager.unpackOf, so the package is unpacked on the thread created for this task.
 */
package app.webview.offline;

public class UnpackTask implements Runnable {
    public final DownloadCallback downloadCallback;

    public UnpackTask(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        DownloadCallback callback = downloadCallback;
        OfflinePackageManager.unpackOf(callback.manager,
                                       callback.context,
                                       callback.dto,
                                       callback.filePath,
                                       callback.prefKey);
    }
}
