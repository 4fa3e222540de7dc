package app.webview.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.StorageUtils;

/** Which requests the offline folder answers, and with which MIME type. */
@RunWith(RobolectricTestRunner.class)
public class OfflineResourceInterceptorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(StorageUtils.getDir(context, "LclWb"));

    private String typeOf(String url) {
        android.webkit.WebResourceResponse response =
                OfflineResourceInterceptor.getInstance().shouldInterceptUrl(context, null, url);
        return response == null ? null : response.getMimeType();
    }

    @Test
    public void filesOfTheH5HostAreServedByExtensionFromInsideTheFolder() throws Exception {
        String[][] types = {{"a.css", "text/css"}, {"a.js", "application/x-javascript"}, {"a.html", "text/html"},
                {"a.htm", "text/html"}, {"a.svg", "image/svg+xml"}, {"a.gif", "image/gif"}, {"a.jpeg", "image/jpeg"},
                {"a.jpg", "image/jpg"}, {"a.png", "image/png"}, {"a.webp", "image/webp"}, {"a.ico", "image/x-icon"}};
        for (String[] type : types) {
            Files.write(new File(dir, type[0]).toPath(), new byte[] {1});
            assertEquals(type[0], type[1], typeOf("http://h5.example/" + type[0]));
        }
        // a page's query is left out of its file name; an unknown extension, a missing file or another
        // host go to the network
        assertEquals("text/html", typeOf("http://h5.example/a.html?from=app"));
        Files.write(new File(dir, "a.txt").toPath(), new byte[] {1});
        assertNull(typeOf("http://h5.example/a.txt"));
        assertNull(typeOf("http://h5.example/missing.css"));
        assertNull(typeOf("http://api.example/a.css"));
        // a path that climbs out of the folder is refused though the file is there
        Files.write(new File(dir.getParentFile(), "secret.html").toPath(), new byte[] {1});
        assertNull(typeOf("http://h5.example/../secret.html"));
    }
}
