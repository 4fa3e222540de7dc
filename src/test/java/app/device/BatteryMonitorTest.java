/*
 * Checks that BatteryMonitor turns each battery broadcast into one record and keeps only the
 * newest ten. The battery helper posts a sticky ACTION_BATTERY_CHANGED intent before calling
 * recordStatus, so there is a current status to record.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    private BatteryMonitor monitor;

    @Before
    public void setUp() {
        monitor = BatteryMonitor.getInstance(RuntimeEnvironment.getApplication());
    }

    private void battery(int level, int scale, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        monitor.recordStatus();
    }

    @Test
    public void recordsLevelAndChargingFromTheBatteryBroadcasts() {
        assertEquals("-10001", monitor.getStatusSnapshot());
        battery(85, 100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("10085", monitor.getRecordsText());
        // The expected strings show the level as a whole percent, cut down, so 57 of 200 gives 28.
        // A plugged source raises the value: 85 on AC gives 10085, and 1 of 3 on USB gives 20033.
        battery(57, 200, 0); // 28.5 %
        battery(1, 3, BatteryManager.BATTERY_PLUGGED_USB); // 33.3 %
        assertEquals("10085,28,20033", monitor.getRecordsText());
    }

    @Test
    public void keepsTheNewestRecordsAndReportsTheLastTen() {
        assertEquals("", monitor.getRecordsText());
        for (int level = 1; level <= 21; level++) {
            battery(level, 100, 0);
        }
        // Twenty-one records leave ten, with the first eleven dropped; one more record then drops
        // 12.
        assertEquals(10, monitor.records.size());
        assertEquals("12,13,14,15,16,17,18,19,20,21", monitor.getRecordsText());
        battery(22, 100, 0);
        assertEquals("13,14,15,16,17,18,19,20,21,22", monitor.getRecordsText());
    }
}
