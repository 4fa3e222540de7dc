package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.base.util.ResourceUtils;

/**
 * The app's own folders: named folders and downloads on the app's external storage (internal
 * storage when there is none), logs in the cache folder.
 */
public class StorageUtils {

    public static String getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return getDir(context, Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String createCacheFile(String fileName) {
        return new File(ResourceUtils.getContext().getCacheDir(), fileName).getAbsolutePath();
    }
}
