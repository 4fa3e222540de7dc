/*
 * Checks the bounds handling of CollectionUtils and the output of Logger as captured by
 * Robolectric's ShadowLog. The log test sets the static Logger.enabled flag and checks the tag
 * Logger builds from its caller's class name, method and line.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The helpers of app.util: null-tolerant collection access and the caller-tagged log. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void collectionsTolerateNullAndIndexesOutOfRange() {
        List<String> list = Arrays.asList("a", "b", "c");
        assertEquals("c", CollectionUtils.getItem(list, 2));
        assertNull(CollectionUtils.getItem(list, 3));
        assertNull(CollectionUtils.getItem(list, -1));
        assertNull(CollectionUtils.getItem(null, 0));
        assertEquals(0, CollectionUtils.size(null));
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The tag and message of the newest log entry, joined by a space; this throws if nothing
        // has been logged.
        return logs.get(logs.size() - 1).tag + " " + logs.get(logs.size() - 1).msg;
    }

    @Test
    public void logsOnlyWhenOnTaggedWithTheCallersFileAndLine() {
        Logger.log("t", "off");
        // Logging starts disabled, so this message is not written.
        assertFalse(lastLog().endsWith("off"));
        Logger.enabled = true;
        // The line after this one holds the logFormat call, so the expected tag carries that
        // line's number.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        Logger.logFormat("", "%d cards", 3);
        assertEquals("UtilTest [logsOnlyWhenOnTaggedWithTheCallersFileAndLine:" + line + "] 3 cards", lastLog());
        // A format with a bare percent sign and no arguments is logged as 100%.
        Logger.logFormat("t", "100%");
        assertTrue(lastLog().endsWith("] 100%"));

        new Logger(); // an instance turns logging off for everyone
        Logger.log("t", "gone");
        assertFalse(lastLog().endsWith("gone"));
    }
}
