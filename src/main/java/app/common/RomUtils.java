/*
 * Identifies the device's ROM family from keys in the system build.prop file and falls back to
 * Build.MANUFACTURER. The parsed file is loaded once into the static buildProp field through
 * BuildProp.getInstance and reused by later calls.
 */
package app.common;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class RomUtils {
    public static BuildProp buildProp;

    public static class BuildProp {
        public Properties props = new Properties();

        public BuildProp() throws IOException {
            // Environment.getRootDirectory is the system partition, so this reads its build.prop.
            // Try-with-resources closes the stream even when load throws.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                this.props.load(in);
            }
        }

        public static BuildProp getInstance() throws IOException {
            // A failed load leaves the field null, so the next call tries to read the file again.
            if (RomUtils.getBuildProp() == null) {
                RomUtils.setBuildProp(new BuildProp());
            }
            return RomUtils.getBuildProp();
        }

        public boolean hasKey(Object key) {
            return this.props.containsKey(key);
        }

        public String getProperty(String key) {
            return this.props.getProperty(key);
        }
    }

    public static String getRomName() {
        try {
            BuildProp instance = BuildProp.getInstance();
            // Checks run in the order EMUI, MIUI, then Flyme, and the first matching family wins.
            // A display id containing Flyme is the last check before the manufacturer fallback.
            if (instance.hasKey("ro.build.version.emui") || instance.hasKey("ro.build.hw_emui_api_level") || instance.hasKey("ro.confg.hw_systemversion")) {
                return "EMUI";
            }
            if (instance.hasKey("ro.miui.ui.version.code") || instance.hasKey("ro.miui.ui.version.name") || instance.hasKey("ro.miui.internal.storage")) {
                return "MIUI";
            }
            if (instance.hasKey("persist.sys.use.flyme.icon") || instance.hasKey("ro.meizu.setupwizard.flyme") || instance.hasKey("ro.flyme.published")) {
                return "FLYME";
            }
            if (instance.hasKey("ro.build.display.id")) {
                String property = instance.getProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(property) && property.contains("Flyme")) {
                    return "FLYME";
                }
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        return Build.MANUFACTURER;
    }

    public static BuildProp getBuildProp() {
        return buildProp;
    }

    public static BuildProp setBuildProp(BuildProp buildProp) {
        RomUtils.buildProp = buildProp;
        return buildProp;
    }
}
