/*
 * Builds a RiskClient through RiskClientHolder from one caller's app id, level and wifi supplier,
 * and checks that a second call returns the same client. It then sets params and custom info and
 * reports a scene, and reads back through b_2.lastClient that these reached the report along with
 * the supplied wifi info.
 */
package app.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pgl.sys.ces.b_2;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiskClientHolderTest {

    @Test
    public void theHolderPassesTheCallersDataToTheRiskClient() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Clearing the shared instance makes this test's arguments the ones the client is built
        // from, whatever ran earlier in the same process.
        RiskClientHolder.instance = null;
        RiskClient client = RiskClientHolder.getInstance(app, "app-1", 2, () -> wifi);
        // later calls get the first client, whatever they pass
        assertSame(client, RiskClientHolder.getInstance(app, "app-2", 3, null));

        client.setParams("accountId", "A1");
        HashMap<String, Object> info = new HashMap<>();
        info.put("battery", "10085");
        client.setCustomInfo(info);
        client.reportNow("login");

        // lastClient holds the b_2 client built last, and being the same reference as client shows
        // that the holder hands that object out directly.
        b_2.Client made = b_2.lastClient;
        assertSame(made, client);
        assertEquals("app-1", made.appId);
        assertEquals(2, made.secLevel);
        b_2.Report report = made.reports.get(0);
        assertEquals("login", report.scene);
        assertEquals("{accountId=A1}", report.params.toString());
        assertEquals("{battery=10085}", report.customInfo.toString());
        assertSame(wifi, report.wifiInfo);
    }
}
