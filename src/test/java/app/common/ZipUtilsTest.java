/*
 * Checks ZipUtils.unzip on archives built in a temporary folder. Entries land under the target
 * with their folders created. An entry whose path leads outside the target makes unzip return
 * false and leaves nothing there.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes alternating entry names and texts, e.g. ("a.txt", "x") gives one entry a.txt holding x
     * in UTF-8.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unpacksEntriesIntoNestedFolders() throws Exception {
        File target = new File(folder.getRoot(), "out");
        // The css entry needs its folder made under out, and out does not exist before the call.
        assertTrue(ZipUtils.unzip(zip("index.html", "<p>hi</p>", "css/a.css", "p{}"), target.getPath()));
        assertEquals("<p>hi</p>", new String(Files.readAllBytes(new File(target, "index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals("p{}", new String(Files.readAllBytes(new File(target, "css/a.css").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAnEntryThatClimbsOutOfTheTarget() throws Exception {
        File target = new File(folder.getRoot(), "out");
        // ../evil.txt resolves to the temporary root beside out, so unzip must report false and
        // write nothing there.
        assertFalse(ZipUtils.unzip(zip("../evil.txt", "x"), target.getPath()));
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        // a sibling folder whose name starts with the target's is outside too
        assertFalse(ZipUtils.unzip(zip("../out2/x.txt", "x"), target.getPath()));
        assertFalse(new File(folder.getRoot(), "out2/x.txt").exists());
    }
}
