/*
 * Tests the offline H5 package end to end against the test server. Each test first waits until the
 * stored version time equals the server's updated time, which shows the package fetched at start
 * has been unpacked; the web view client's shouldInterceptRequest then answers from the unpacked
 * folder. refetch runs the global info fetch again and waits for an expected stored time, and
 * served lists request paths by suffix so a test can count config and zip downloads.
 */
package app.webview.offline;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.card.flow.ActivityNavigator;
import app.common.PrefsUtils;
import app.common.StorageUtils;
import cn.brivirix.web.WebViewActivity;
import testing.AppTest;

/** The offline H5 package: global info names the config, a newer zip is fetched and unpacked, the web view serves it. */
public class OfflinePackageTest extends AppTest {

    private static long stored() {
        // The version time saved once a package is unpacked; tests compare it with the server's
        // time to know the package is in place.
        return PrefsUtils.getLong(app(), "lastOfflineVersionTimeKey_5");
    }

    private static List<String> served(String suffix) {
        return server.requests().stream().map(r -> r.path()).filter(p -> p.endsWith(suffix)).collect(Collectors.toList());
    }

    /** Global info is fetched again (as on a new day) and the package it names is in place. */
    private static void refetch(long expected) {
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> stored() == expected);
    }

    @Test
    public void theStartUnpacksThePackageAndTheWebViewServesItsFiles() throws Exception {
        await(() -> stored() == server.offlineUpdatedTime());
        File dir = new File(StorageUtils.getDir(app(), "LclWb"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("weburl", "http://h5.example/index.html")).setup().get();
        WebResourceResponse html = page.webViewClient.shouldInterceptRequest(page.webView, "http://h5.example/index.html");
        assertEquals("text/html", html.getMimeType());
        // The page bytes must equal the unpacked file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(dir, "index.html").toPath()), html.getData().readAllBytes());
        WebResourceResponse css = page.webViewClient.shouldInterceptRequest(page.webView, "http://h5.example/css/app.css");
        assertEquals("text/css", css.getMimeType());
        // The stylesheet opens with the server's current version, so it comes from the latest
        // package.
        assertTrue(new String(css.getData().readAllBytes(), UTF_8).startsWith("/* v" + server.offlineVersion() + " */"));
    }

    @Test
    public void anUnchangedVersionIsNotFetchedAgainAndANewerOneReplacesTheFiles() throws Exception {
        await(() -> stored() == server.offlineUpdatedTime());
        List<String> zips = served(".zip");
        int configs = served("config.json").size();
        ActivityNavigator.fetchGlobalInfo(app());
        // With the version unchanged, the config is fetched once more but, as checked below, no
        // new zip is.
        await(() -> served("config.json").size() == configs + 1);

        // Publishing a newer package returns its time, and refetch waits until that time is
        // stored.
        refetch(server.publishOfflinePackage());
        zips.add("/offline/pkg-" + server.offlineVersion() + ".zip");
        // The only new download is the zip of the new version.
        assertEquals(zips, served(".zip"));
        String index = new String(Files.readAllBytes(new File(StorageUtils.getDir(app(), "LclWb"), "index.html").toPath()), UTF_8);
        // The index page now holds the new version's text, so the old files were replaced.
        assertTrue(index.contains("Offline package v" + server.offlineVersion()));
    }

    @Test
    public void anEntryThatClimbsOutOfTheFolderIsRefused() {
        await(() -> stored() == server.offlineUpdatedTime());
        refetch(server.publishClimbingPackage());
        // the version counts as fetched, but "../x" was not written beside the folder
        assertFalse(new File(new File(StorageUtils.getDir(app(), "LclWb")).getParentFile(), "x").exists());
    }
}
