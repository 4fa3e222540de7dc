/*
 * Checks that Md5Utils.md5 returns a lowercase 32-digit hex digest, and null for empty or null
 * text.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilsTest {

    @Test
    public void hashesToLowercaseHexAndNothingForNoText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // digest bytes below 0x10 keep their leading zero
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Utils.md5("a"));
        // Empty text gives null, not the digest of nothing.
        assertNull(Md5Utils.md5(""));
        assertNull(Md5Utils.md5(null));
    }
}
