/*
 * Each test drives the banner loader, interstitial service and rewarded gate, then checks three
 * records: the events string from callbacks, the server's ad log since setUp, and the Adjust
 * events tracked. IronSource's static loadFails and showFails switches force load or show
 * failures. Ad requests and logs finish asynchronously, so results are read through await and
 * awaitEvents. AppConfig settings such as the audit switch and cool-downs come from the server
 * config and the stored preferences the ad classes read.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.base.response.ResponseCallback;
import app.card.flow.PrefsStore;
import app.card.flow.UserManager;
import app.ui.composite.AppConfig;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ad.ChannelInfo;
import testing.AppTest;

/** The ad layer as screens use it: banner, interstitial and rewarded gate against the IronSource stand-in. */
public class AdLayerTest extends AppTest {

    private Activity activity;
    private FrameLayout container;
    private View content;
    /** What the interstitial callbacks and the gate listener reported, in order. */
    private final StringBuilder events = new StringBuilder();
    /** Ad log entries of earlier tests (the server runs for the whole class). */
    private int earlierLogs;

    /**
     * Each callback appends one word and a space, so a run reads "loaded shown closed ".
     */
    private final ExchangeService.InterstitialCallback interstitial = new ExchangeService.InterstitialCallback() {
        public void onAdLoaded() { events.append("loaded "); }
        public void onAdFailed() { events.append("failed "); }
        public void onAdShow() { events.append("shown "); }
        public void onAdClose() { events.append("closed "); }
    };

    private final ActionGate.Listener gate = new ActionGate.Listener() {
        public void onRewarded() { events.append("granted "); }
        public void onRewardFailed() { events.append("refused "); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        content = new View(activity);
        container.addView(content);
        activity.setContentView(container);
        ExchangeService.init(activity);
        // The count taken here lets newLogs and adLog return only entries made by this test.
        earlierLogs = server.adLogs().size();
    }

    /**
     * The server's ad log as adType + adKey + action, e.g. "3tp0031" (banner tp003 requested), sorted:
     * each entry is its own request, and they may reach the server in any order.
     */
    private List<String> adLog() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> e : newLogs()) {
            out.add(e.get("adType") + e.get("adKey") + e.get("action"));
        }
        // Entries that arrive as 3tp0034 then 3tp0031 compare as [3tp0031, 3tp0034].
        Collections.sort(out);
        return out;
    }

    private List<Map<String, String>> newLogs() {
        List<Map<String, String>> all = server.adLogs();
        return all.subList(earlierLogs, all.size());
    }

    private static String adjust() {
        return Adjust.trackedEvents.toString();
    }

    private void awaitEvents(String expected) {
        await(() -> events.toString().equals(expected));
    }

    @Test
    public void bannerLoadsIntoItsContainerAndIsRemovedOnDestroy() {
        AdLoader loader = new AdLoader();
        loader.load(activity, container, "tp003");
        await(() -> adLog().contains("3tp0033"));

        // The banner layout is inserted at index 0, ahead of the content view, which moves to
        // index 1.
        assertSame(loader.mIronSourceBannerLayout, container.getChildAt(0));
        assertSame(content, container.getChildAt(1));
        View ad = loader.mIronSourceBannerLayout.getChildAt(0);
        assertTrue(ad.isShown());
        ad.performClick();
        await(() -> adLog().contains("3tp0034"));
        assertEquals("[3tp0031, 3tp0033, 3tp0034]", adLog().toString());
        // One banner load plus one click track these three Adjust tokens.
        assertEquals("[ADJUST_EVENT_TOKEN_3, ADJUST_EVENT_TOKEN_2, ADJUST_EVENT_TOKEN_1]", adjust());

        // destroy empties the banner layout but leaves it and the content in the container.
        loader.destroy();
        assertEquals(0, loader.mIronSourceBannerLayout.getChildCount());
        assertSame(content, container.getChildAt(1));
    }

    @Test
    public void bannerThatFailsToLoadLeavesOnlyTheContainersOwnViews() {
        IronSource.loadFails = true;
        new AdLoader().loadExpressAd(activity, container, "tp004");
        // A failed banner load is logged with action 5 and tracks one Adjust token; the container
        // keeps just the content view.
        await(() -> adLog().contains("3tp0045"));
        assertEquals(1, container.getChildCount());
        assertSame(content, container.getChildAt(0));
        assertEquals("[ADJUST_EVENT_TOKEN_3]", adjust());
    }

    @Test
    public void interstitialShowsAndReportsItsClose() {
        ExchangeService.loadInterstitial(activity, "cp001", interstitial);
        // awaitEvents compares the whole string, so the callbacks must come in exactly this order.
        awaitEvents("loaded shown closed ");
        await(() -> adLog().contains("2cp0013"));
        assertEquals("[2cp0011, 2cp0013]", adLog().toString());
        assertEquals("[ADJUST_EVENT_TOKEN_5]", adjust());
    }

    @Test
    public void interstitialFailuresReachTheCallback() {
        IronSource.loadFails = true;
        ExchangeService.loadInterstitial(activity, "cp002", interstitial);
        awaitEvents("failed ");
        await(() -> adLog().contains("2cp0025"));

        IronSource.loadFails = false;
        IronSource.showFails = true;
        ExchangeService.loadInterstitial(activity, "cp003", interstitial);
        // The earlier "failed " stays in events. With showFails the load succeeds but the show
        // fails, so the callback hears loaded then failed. Action 3 is never logged for cp003, and
        // neither failure tracks an Adjust event.
        awaitEvents("failed loaded failed ");
        await(() -> adLog().contains("2cp0031"));
        assertFalse(adLog().contains("2cp0033"));
        assertEquals("[]", adjust());
    }

    @Test
    public void rewardedGateGrantsOnlyAfterTheReward() {
        ActionGate actionGate = new ActionGate();
        actionGate.check(activity, "sp004", gate);
        // Runs main-looper tasks one at a time until the gate sets rewarded, checking that the
        // listener has heard nothing before then; the loop gives up after 50 tasks.
        for (int i = 0; !actionGate.rewarded; i++) {
            assertEquals("", events.toString());
            assertTrue("no reward came", i < 50);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        awaitEvents("granted ");
        // Once the grant is delivered, rewarded is false again.
        assertFalse(actionGate.rewarded);
        await(() -> adLog().contains("1sp0043"));
        assertEquals("[ADJUST_EVENT_TOKEN_7]", adjust());
    }

    @Test
    public void rewardedGateRefusesWhenTheVideoFailsOrIsMissing() {
        IronSource.showFails = true;
        new ActionGate().run(activity, "sp007", gate);
        awaitEvents("refused ");
        await(() -> adLog().contains("1sp0075"));

        IronSource.loadFails = true;
        new ActionGate().run(activity, "sp008", gate);
        // With the load failing, the gate shows the reward_video_loading toast. events still holds
        // only the first refusal, so the missing video does not call the listener.
        await(() -> activity.getString(R.string.reward_video_loading).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("refused ", events.toString());
    }

    @Test
    public void adEventsCarryTheUserAndChannel() {
        String accountCode = login();
        // Ad events carry the register time stored after login, so the test waits for it before
        // triggering.
        await(() -> !PrefsStore.getString("key_user_register_time").isEmpty());
        ExchangeService.trigger(activity, "cp007");
        await(() -> adLog().contains("2cp0073"));
        // The first new entry of this test, the cp007 log.
        Map<String, String> entry = newLogs().get(0);
        assertEquals("cp007", entry.get("adKey"));
        assertEquals(accountCode, entry.get("accountId"));
        assertEquals("official", entry.get("channelCode"));
        assertEquals(String.valueOf(server.user(accountCode).get("registerTime")), entry.get("registerTime"));
    }

    private void refreshAudit(int status, String version) {
        server.setAuditConfig(status, version);
        boolean[] done = {false};
        // Swaps the server's audit config and waits until AppConfig reports that the refresh has
        // finished.
        AppConfig.refreshAuditSwitch(activity, () -> done[0] = true);
        await(() -> done[0]);
    }

    @Test
    public void auditSwitchShowsNoAdAndOpensTheGates() {
        refreshAudit(1, "8");
        new AdLoader().load(activity, container, "tp001");
        ExchangeService.loadInterstitial(activity, "cp004", interstitial);
        new ActionGate().show(activity, "sp005", gate);
        // With audit status 1, no banner is added, the interstitial never calls back, and the gate
        // grants at once without a video.
        assertEquals("granted ", events.toString());

        refreshAudit(0, null);
        // Switching back to status 0 does not add anything later: still one child, one event, and
        // no logs or Adjust events.
        assertEquals(1, container.getChildCount());
        assertEquals("granted ", events.toString());
        assertEquals("[]", adLog().toString());
        assertEquals("[]", adjust());
    }

    private static void rewindRewardStamp(int seconds) {
        // Moves the stored last-show stamp back by seconds; 59 moves it 59 000 ms into the past.
        PrefsStore.commitLong("key_reward_show_last_time", PrefsStore.getLong("key_reward_show_last_time", 0) - seconds * 1000L);
    }

    @Test
    public void coolDownsFromTheServerAreKept() {
        // 30 is the interstitial cool-down and 60 the rewarded one, both in seconds.
        server.setCoolingConfig(30, 60);
        AppConfig.init(activity);
        await(() -> PrefsStore.getInt("key_advert_cooling_time") != 0);

        // rewarded videos wait the incentive video time (60 s) after the last one opened; the app reads
        // the real clock, so time passes here by moving the stored stamps back
        new ActionGate().show(activity, "sp001", gate);
        awaitEvents("granted ");
        rewindRewardStamp(59);
        new ActionGate().show(activity, "sp001", gate);
        // At 59 s the gate is still cooling and shows cooling_time_tip; one more second reaches 60
        // and it grants again.
        assertEquals(activity.getString(R.string.cooling_time_tip), ShadowToast.getTextOfLatestToast());
        rewindRewardStamp(1);
        new ActionGate().show(activity, "sp001", gate);
        awaitEvents("granted granted ");

        // interstitials wait the advert time (30 s) after the last request
        events.setLength(0);
        ExchangeService.load(activity, "cp008");
        await(() -> adLog().contains("2cp0083"));
        // The last request is now 29 s back, inside the 30 s cool-down, so the next load fails at
        // once without a request. One more second makes 30 s and the load goes through.
        ExchangeService.lastRequestTime -= 29_000;
        ExchangeService.loadInterstitial(activity, "cp009", interstitial);
        assertEquals("failed ", events.toString());
        ExchangeService.lastRequestTime -= 1_000;
        ExchangeService.loadInterstitial(activity, "cp009", interstitial);
        awaitEvents("failed loaded shown closed ");
        await(() -> adLog().contains("2cp0093"));
        settle(); // each log is its own request, and they may arrive in any order
        // Exactly one cp009 request reached the server, so the refused call logged nothing.
        assertEquals(1, adLog().stream().filter("2cp0091"::equals).count());
    }

    @Test
    public void channelInfoIsFetchedAndCached() {
        boolean[] done = {false};
        AdRequests.requestChannelInfo(activity, new ResponseCallback<AppResponseDto<ChannelInfo>>() {
            @Override
            public void onSuccess(AppResponseDto<ChannelInfo> result) {
                UserManager.getStore().setChannelInfo(result.data);
                done[0] = true;
            }
        });
        await(() -> done[0]);
        // Clearing the in-memory field makes getChannelInfo read the stored copy, which still
        // carries the official channel.
        UserManager.getStore().channelInfo = null;
        ChannelInfo cached = UserManager.getStore().getChannelInfo();
        assertNotNull(cached);
        assertEquals("official", cached.channelCode);
    }
}
