/*
 * Exercises the two ad screens reached from the dev console. AdTestActivity drives the IronSource
 * SDK directly and logs each callback under the tag xfwaAd. AdSdkTestActivity runs the app's own
 * ad classes, whose events reach the server's ad log. callbacks() reads the log in order, and
 * click() waits until a named callback appears, so each step has finished before the next begins.
 * IronSource.loadFails, which one test sets to make loads fail, is reset after each test.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.ExchangeService;
import cn.huidukeji.summonstrike.R;
import testing.AppTest;

/** The dev console's two ad consoles: the raw SDK one and the one on the app's ad classes. */
public class AdConsolesTest extends AppTest {

    @After
    public void adsLoadAgain() {
        IronSource.loadFails = false;
    }

    /** The callbacks AdTestActivity logged, impressions left out (every open console hears those). */
    private static List<String> callbacks() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xfwaAd")) {
            // The callback name is the message up to its first space or colon, so
            // "onBannerAdLoaded: ..." yields onBannerAdLoaded.
            String name = item.msg.split("[ :]")[0];
            if (!name.equals("onImpressionSuccess")) {
                out.add(name);
            }
        }
        return out;
    }

    private TestActivity devConsole() {
        return (TestActivity) open(new Intent(app(), TestActivity.class));
    }

    private AdTestActivity sdkConsole() {
        devConsole().findViewById(R.id.btn_ad).performClick();
        return (AdTestActivity) next();
    }

    /**
     * Waits for the named callback after the click because the SDK answers off the click's own
     * call; a callback logged earlier also satisfies the wait.
     */
    private static void click(Activity console, int button, String logged) {
        console.findViewById(button).performClick();
        await(() -> callbacks().contains(logged));
    }

    @Test
    public void theSdkConsoleLoadsAndShowsEachAdKindAndLogsItsCallbacks() {
        AdTestActivity console = sdkConsole();
        click(console, R.id.btn_banner, "onBannerAdLoaded");
        assertSame(console.bannerLayout, console.bannerParent.getChildAt(0));
        assertTrue(console.bannerLayout.getChildAt(0).isShown());

        click(console, R.id.btn_load_interstitial, "onInterstitialAdReady");
        assertEquals("插屏广告加载完成，插屏广告可以展示", ShadowToast.getTextOfLatestToast());
        click(console, R.id.btn_interstitial, "onInterstitialAdClosed");
        click(console, R.id.btn_reward, "onRewardedVideoAdClosed");
        assertNull(console.rewardPlacement);
        click(console, R.id.btn_offerWall, "onOfferwallClosed");
        // The order is exact: the two availability callbacks from the console's start come first,
        // then one group per button in click order, with the reward reported before the rewarded
        // ad closes.
        assertEquals(Arrays.asList("onRewardedVideoAvailabilityChanged", "onOfferwallAvailable", "onBannerAdLoaded",
                "onInterstitialAdReady", "onInterstitialAdOpened", "onInterstitialAdShowSucceeded", "onInterstitialAdClosed",
                "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed", "onOfferwallClosed"), callbacks());
        // Impressions are counted apart from the ordered list, and at least three of them must
        // have been heard across the shows above.
        assertTrue(ShadowLog.getLogsForTag("xfwaAd").stream().filter(l -> l.msg.startsWith("onImpressionSuccess")).count() >= 3);

        console.findViewById(R.id.btn_banner_destroy).performClick();
        assertEquals(0, console.bannerParent.getChildCount());
    }

    /**
     * With nothing loaded, showing an interstitial only raises a toast. With loadFails set, the
     * rewarded and offerwall buttons raise their toasts too, and a banner load reports failure and
     * adds nothing to its parent.
     */
    @Test
    public void theSdkConsoleSaysWhenNoAdIsThere() {
        AdTestActivity console = sdkConsole();
        console.findViewById(R.id.btn_interstitial).performClick();
        assertEquals("当前无可用插屏广告", ShadowToast.getTextOfLatestToast());
        IronSource.loadFails = true;
        console.findViewById(R.id.btn_reward).performClick();
        assertEquals("当前无可用激励视频广告", ShadowToast.getTextOfLatestToast());
        console.findViewById(R.id.btn_offerWall).performClick();
        assertEquals("没有offerWall广告对象可用", ShadowToast.getTextOfLatestToast());
        click(console, R.id.btn_banner, "onBannerAdLoadFailed");
        assertEquals(0, console.bannerParent.getChildCount());
    }

    /** The server's ad log as adType + adKey + action (an empty key arrives as null). */
    private List<String> adLog() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> e : server.adLogs()) {
            // The parts are joined without separators: adType 3, key testAdKey and action 3 read
            // "3testAdKey3", and a missing key becomes the text null, as in "1null3".
            out.add(e.get("adType") + e.get("adKey") + e.get("action"));
        }
        return out;
    }

    /**
     * ExchangeService is set up on the dev console before the app's ad classes run. The banner is
     * checked by its server log entry and by its layout sitting in the container. The rewarded ad
     * is checked by its toast, and the interstitial by its log entries.
     */
    @Test
    public void theAppAdConsoleRunsTheAppsAdClasses() {
        TestActivity devConsole = devConsole();
        ExchangeService.init(devConsole); // as the welcome screen does
        devConsole.findViewById(R.id.btn_ad_sdk).performClick();
        AdSdkTestActivity console = (AdSdkTestActivity) next();
        console.findViewById(R.id.btn_sdk_banner).performClick();
        await(() -> adLog().contains("3testAdKey3"));
        assertSame(console.bannerAd.mIronSourceBannerLayout, console.bannerContainer.getChildAt(0));
        console.findViewById(R.id.btn_sdk_remove_banner).performClick();
        // Removal is checked on the banner layout's own children, not on the container.
        assertEquals(0, console.bannerAd.mIronSourceBannerLayout.getChildCount());

        console.findViewById(R.id.btn_sdk_reward).performClick();
        await(() -> "激励视频播放完".equals(ShadowToast.getTextOfLatestToast()));
        console.findViewById(R.id.btn_sdk_interstitial).performClick();
        await(() -> adLog().containsAll(Arrays.asList("1null3", "2null1", "2null3")));
    }
}
