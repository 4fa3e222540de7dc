/*
 * Tests the Call tab: its normal and super call pages, the animated CallPanelView, the banner of
 * recent draws, rewarded videos that add calls, and review mode. openTab() adds a new
 * CallTabFragment to a plain FragmentActivity and runs the main looper so the pages attach. The
 * activity is kept in host so tests can pass it to ExchangeService.init. page() reads a child
 * fragment from the pager's adapter, and left() parses the count after the label's colon. call()
 * taps the call button and idles six seconds so the panel animation ends and the draw is sent.
 * Draws and ad events are checked through the test server's request and ad logs.
 */
package cn.talrolor.common.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.ExchangeService;
import app.ui.composite.AppConfig;
import app.card.flow.ActivityNavigator;
import app.card.flow.UserManager;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.widget.CallPanelView;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.adapter.TabFragmentAdapter;
import testing.AppTest;

public class CallTabFragmentTest extends AppTest {

    private FragmentActivity host;

    /** The Call tab as MainActivity shows it (tab 1), here in a plain activity. */
    private CallTabFragment openTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallTabFragment tab = new CallTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Idling lets the pager attach its child fragments before page() reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(CallTabFragment tab, int i) {
        return (T) ((TabFragmentAdapter) tab.viewPager.getAdapter()).getItem(i);
    }

    private static int left(TextView leftTime) {
        String s = leftTime.getText().toString();
        // The number follows a colon and one space, so parsing starts two characters after the
        // colon; for example "Left: 5" gives 5.
        return Integer.parseInt(s.substring(s.indexOf(':') + 2));
    }

    /** The word that the layout puts over a button whose placeholder art shows none. */
    private static TextView word(View button) {
        // The word is the second child of the button's parent, as the layout arranges them.
        return (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
    }

    /** A panel asked to turn before its first layout turns, shrinks and reports the end. */
    @Test
    public void aPanelTurnsBeforeItsFirstLayout() {
        // The panel is never added to a window, so it has not been laid out when it is asked to
        // turn.
        CallPanelView panel = new CallPanelView(Robolectric.setupActivity(FragmentActivity.class), null);
        boolean[] finished = {false};
        panel.setCallback(() -> finished[0] = true);
        panel.startAnimation();
        // Six seconds of main-looper time covers the whole turn, so the callback must have fired.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(finished[0]);
    }

    private static String desc(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void normalCallDrawsACardCountsDownAndTheBannerListsIt() {
        String code = login();
        server.setRandomSeed(7);
        NormalCallFragment normal = page(openTab(), 0);
        // Waits for the config request and for the call button to be enabled, which its selected
        // state shows.
        await(() -> server.lastRequest("/mapi/call_card/nomal_call_config") != null && normal.useTimeIcon.isSelected());
        assertEquals("Call", word(normal.useTimeIcon).getText().toString());
        assertEquals("More calls", word(normal.getTimeIcon).getText().toString());
        // The word has the same width as its button, so it spans the button exactly.
        assertEquals(normal.getTimeIcon.getWidth(), word(normal.getTimeIcon).getWidth());
        // Seed 7 makes the server draw card 1, named Dragon, so that card is counted before the
        // call.
        int before = left(normal.leftTimeText), dragons = server.cardCount(code, 1);

        normal.useTimeIcon.performClick();
        // Idling six seconds lets the panel animation end, which is when the draw is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> left(normal.leftTimeText) == before - 1);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertEquals("You got Dragon", desc(reward));
        // The server has recorded one more copy of the drawn card.
        assertEquals(dragons + 1, server.cardCount(code, 1));

        UserManager.getInstance().setNotices(null); // the banner's list is kept for the process: start a new one
        NormalCallFragment again = page(openTab(), 0);
        await(() -> again.adapter != null && again.adapter.getCount() > 0);
        TextView first = again.bannerView.findViewById(R.id.tv_banner);
        // Passing the text as the message shows it if the check fails; the banner entry ends with
        // the drawn card's name.
        assertTrue(first.getText().toString(), first.getText().toString().endsWith(" got Dragon"));
    }

    private static boolean adShown(String adKey) {
        return server.adLogs().stream().anyMatch(l -> adKey.equals(l.get("adKey")) && "3".equals(l.get("action")));
    }

    /** Taps "call" and lets the panel animation run to its end, when the draw is requested. */
    private static void call(ImageView useIcon) {
        useIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void withNoCallsLeftARewardedVideoGivesMore() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "new-user"); // all free calls left
        login();
        CallTabFragment tab = openTab();
        ExchangeService.init(host);
        NormalCallFragment normal = page(tab, 0);
        await(() -> normal.useTimeIcon.isSelected());
        // Calls until the button loses its selected state, checking that each call takes exactly
        // one off the count.
        while (normal.useTimeIcon.isSelected()) {
            int n = left(normal.leftTimeText);
            call(normal.useTimeIcon);
            await(() -> left(normal.leftTimeText) == n - 1);
        }
        // The number of draw requests so far; a tap with no calls left must not add one.
        long draws = requestCount("/mapi/call_card/nomal_call");
        call(normal.useTimeIcon);
        assertEquals("No calls left", ShadowToast.getTextOfLatestToast());
        assertEquals(draws, requestCount("/mapi/call_card/nomal_call"));

        normal.getTimeIcon.performClick();
        // The first video adds two calls: the count goes from 0 to 2 and the button is enabled
        // again.
        await(() -> normal.useTimeIcon.isSelected() && adShown("sp001"));
        assertEquals(2, left(normal.leftTimeText));
        assertEquals("You got 2 calls", ShadowToast.getTextOfLatestToast());
        for (int video = 2; video <= 6; video++) { // five a day: the sixth is refused by the server
            // Each tap waits one second first, since taps closer together are dropped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            normal.getTimeIcon.performClick();
            settle();
        }
        assertEquals("You have watched all videos for today", ShadowToast.getTextOfLatestToast());
        // Five videos at two calls each give 10.
        assertEquals(10, left(normal.leftTimeText));

        // After logout, the same button only asks the user to log in.
        ActivityNavigator.logout(app());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than that are dropped
        normal.getTimeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Log in to get more calls", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void superCallDrawsWithItsOwnConfigAndTheInterstitialFollowsTheReward() {
        login();
        server.setRandomSeed(7);
        CallTabFragment tab = openTab();
        ExchangeService.init(host);
        // Tapping the super tab moves the pager to the second page.
        tab.superTab.performClick();
        SuperCallFragment sup = page(tab, 1);
        await(() -> server.lastRequest("/mapi/call_card/special_call_config") != null && sup.useTimeIcon.isSelected());
        // The super config grants one call.
        assertEquals(1, left(sup.leftTimeText));

        call(sup.useTimeIcon);
        // Spending the one call leaves 0 and disables the button.
        await(() -> left(sup.leftTimeText) == 0 && !sup.useTimeIcon.isSelected());
        assertNotNull(server.lastRequest("/mapi/call_card/special_call"));
        Dialog reward = ShadowDialog.getLatestDialog();
        // The interstitial, ad key cp002, must not show until the reward dialog is confirmed.
        assertFalse(adShown("cp002"));
        reward.findViewById(R.id.tv_confirm).performClick();
        await(() -> adShown("cp002"));

        sup.rootView.findViewById(R.id.iv_get_call_time).performClick();
        Intent treasure = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), treasure.getComponent().getClassName());
        // The more-calls button opens MainActivity with position extra 2.
        assertEquals(2, treasure.getIntExtra("position", -1));
    }

    @Test
    public void reviewModeHidesTheSuperCallTheBannerAndTheWayToMoreCalls() {
        login();
        // Audit switch 1 on the server; refreshAuditSwitch reloads it, and the test waits until
        // AppConfig reports review mode.
        server.setAuditConfig(1, "8");
        AppConfig.refreshAuditSwitch(app(), () -> { });
        await(AppConfig::isReviewMode);
        CallTabFragment tab = openTab();
        NormalCallFragment normal = page(tab, 0);
        // Only the normal page remains in the pager.
        assertEquals(1, tab.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, tab.superTab.getVisibility());
        assertEquals(View.GONE, normal.getTimeIcon.getVisibility());
        assertEquals(0, word(normal.getTimeIcon).getWidth()); // the hidden button's word goes with it
        assertEquals(View.GONE, normal.rootView.findViewById(R.id.view_banner_layout).getVisibility());
        // Sets the server's audit switch back to 0.
        server.setAuditConfig(0, "8");
    }
}
