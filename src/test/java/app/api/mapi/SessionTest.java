/*
 * Checks session setup against the test server. Login registers the device and stores the account
 * code and user, and follow-up requests save the register time and deliver the device report.
 * Global info is fetched and can be read back from the cache after the in-memory copy is cleared.
 * The follow-ups run asynchronously, so the test polls with await.
 */
package app.api.mapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.PrefsStore;
import app.card.flow.UserManager;
import app.device.DeviceInfo;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.data.model.user.UserDto;
import testing.AppTest;

public class SessionTest extends AppTest {

    @Test
    public void registerKeepsTheUserAndLoadsItsInfo() {
        String code = login();
        // The server ties this device's fingerprint to the same account code that login returned.
        assertEquals(server.accountCodeOfDevice(DeviceInfo.getDeviceFingerprint(app())), code);
        assertEquals(code, AppPreferences.getAccountCode(app()));
        UserDto user = UserManager.getInstance().getUser();
        assertEquals(server.user(code).get("nickname"), user.nickname);
        // the follow-ups: user info keeps the register time, the device report reaches the server
        await(() -> !PrefsStore.getString("key_user_register_time").isEmpty());
        assertEquals(server.user(code).get("registerTime"), PrefsStore.getString("key_user_register_time"));
        await(() -> server.deviceInfo(code).containsKey("phoneType"));
    }

    @Test
    public void globalInfoIsLoadedAndKeptInTheCacheDatabase() {
        // Clearing the field first makes the await below wait for a fresh fetch, not a leftover
        // value.
        UserManager.getInstance().globalInfo = null;
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> UserManager.getInstance().globalInfo != null);
        GlobalInfoDto info = UserManager.getInstance().globalInfo;
        assertEquals(8, info.versionInfo.version);
        assertEquals(7, info.resourceSiteListVoList.size()); // two slot sites and five of the Treasure header
        assertTrue(info.getH5PageUrlVo().configFileUrl.startsWith("http://h5.example/"));

        // With the field cleared again, getGlobalInfo has to read the cached copy, which the
        // matching lucyIcon shows.
        UserManager.getInstance().globalInfo = null;
        assertEquals(info.lucyIcon, UserManager.getInstance().getGlobalInfo().lucyIcon);
    }
}
