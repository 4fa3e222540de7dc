/*
 * Extracts every entry of a zip file into a destination directory, creating it and any parent
 * folders as needed, and reports success as a boolean. Each entry's canonical path is checked
 * against the destination before anything is written for it.
 */
package app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static boolean unzip(File file, String destPath) {
        File destDir = new File(destPath);
        if (!destDir.exists() || !destDir.isDirectory()) {
            destDir.mkdirs();
        }
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration entries = zipFile.entries();
            byte[] buffer = new byte[1024];
            // basePrefix ends in a separator so that a sibling such as /data/out2 does not pass as
            // being inside /data/out.
            String basePath = new File(destPath + File.separator).getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                File entryFile = new File(destPath + File.separator + zipEntry.getName());
                String entryPath = entryFile.getCanonicalPath();
                // An entry named ../x resolves above the destination and throws here. The catch
                // below then returns false, and entries written before it stay in place.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                // Parents are created first because an archive can list files before their folders
                // or leave out folder entries entirely.
                File parentFile = entryFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (zipEntry.isDirectory()) {
                    if (!entryFile.exists()) {
                        entryFile.mkdirs();
                    }
                } else {
                    // An existing file at the same path is overwritten. Each entry's streams are
                    // closed before the next entry opens new ones.
                    fileOutputStream = new FileOutputStream(entryFile);
                    inputStream = zipFile.getInputStream(zipEntry);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            try {
                zipFile.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        } catch (Throwable th) {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            throw th;
        }
    }
}
