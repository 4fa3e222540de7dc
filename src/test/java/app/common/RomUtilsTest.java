/*
 * Checks how RomUtils names the ROM from the build.prop file under the system root directory. A
 * Robolectric shadow points that directory at a fresh temporary folder for each case. The expected
 * names show that an EMUI key outranks a MIUI key and that a display id containing Flyme counts.
 * Anything else, or no file at all, falls back to Build.MANUFACTURER.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RomUtilsTest.SystemDir.class)
public class RomUtilsTest {

    /** The device's system folder, where build.prop lives. */
    @Implements(Environment.class)
    public static class SystemDir extends ShadowEnvironment {
        /**
         * romOf swaps this for every case, and getRootDirectory hands back whatever it holds.
         */
        static File root = new File("/system");

        @Implementation
        protected static File getRootDirectory() {
            return root;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String romOf(String buildProp) throws Exception {
        SystemDir.root = folder.newFolder();
        if (buildProp != null) {
            Files.write(new File(SystemDir.root, "build.prop").toPath(), buildProp.getBytes("UTF-8"));
        }
        // Clears the properties RomUtils keeps, so the next call reads the new file instead of the
        // previous case's.
        RomUtils.setBuildProp(null);
        return RomUtils.getRomName();
    }

    @Test
    public void theRomIsToldByItsBuildProperties() throws Exception {
        assertEquals("EMUI", romOf("ro.build.hw_emui_api_level=21\nro.miui.ui.version.name=V12\n"));
        assertEquals("MIUI", romOf("ro.miui.internal.storage=/sdcard\n"));
        assertEquals("FLYME", romOf("ro.flyme.published=true\nro.build.display.id=Flyme 8\n"));
        assertEquals("FLYME", romOf("ro.build.display.id=Flyme 6.3.0.2A\n"));
        assertEquals(Build.MANUFACTURER, romOf("ro.build.display.id=QKQ1.200114.002\n"));
        assertEquals(Build.MANUFACTURER, romOf(null));
    }

    @Test
    public void theBuildPropertiesAreReadOnce() throws Exception {
        assertEquals("MIUI", romOf("ro.miui.ui.version.code=10\n"));
        // Rewriting the file after the first read must not change the answer, because the
        // properties were kept from that read.
        Files.write(new File(SystemDir.root, "build.prop").toPath(), "ro.build.version.emui=EmotionUI_10\n".getBytes("UTF-8"));
        assertEquals("MIUI", RomUtils.getRomName());
    }
}
