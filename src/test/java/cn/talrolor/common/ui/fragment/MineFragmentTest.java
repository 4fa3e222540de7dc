/*
 * Opens MainActivity's Mine tab under Robolectric against the AppTest server and checks several
 * things: the user's fields, the screen or dialog each row opens, the sign-in, card and invite
 * dots, the ad-slot banner and the guide step. openMine builds a new activity on each call, so
 * opening it twice in one test shows which state outlives an activity. reloadUser and
 * reloadGlobalInfo fetch server data again and wait for it to reach UserManager before the test
 * asserts anything. nextScreen pops the next started activity from the application's queue, and
 * returns null when nothing was started.
 */
package cn.talrolor.common.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.card.flow.ActionReporter;
import app.card.flow.ActivityNavigator;
import app.card.flow.UserManager;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.SignInDialog;
import cn.brivirix.web.WebViewActivity;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.event.GuideOverEvent;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.ui.activity.AboutActivity;
import cn.talrolor.common.ui.activity.CardPackageActivity;
import cn.talrolor.common.ui.activity.CombindRecordsActivity;
import cn.talrolor.common.ui.activity.FeedbackV2Activity;
import cn.talrolor.common.ui.activity.InviteFriendsActivity;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.activity.PersonalDataActivity;
import testing.Answer;
import testing.AppTest;

/** The Mine tab (MainActivity's tab 3): the user from the server, unread dots, menu, banner, guide step. */
public class MineFragmentTest extends AppTest {

    private static MineFragment openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for both a non-null fragment and its activity means the fragment is attached
        // before its views are read.
        main.showTab(3, false);
        await(() -> main.fragments[3] != null && ((MineFragment) main.fragments[3]).activity != null);
        return (MineFragment) main.fragments[3];
    }

    /** Fetches the user again as the app does after a change (UserUIEvent follows). */
    private static void reloadUser(String code) {
        CardActions.loadUserInfo(app());
        // Polls both sign-in flags because the dot test changes one per step: first the sign-in,
        // then its doubling.
        await(() -> server.user(code).get("isSignToday").equals(UserManager.getInstance().getUser().isSignToday)
                && server.user(code).get("isSignBouble").equals(UserManager.getInstance().getUser().isSignBouble));
    }

    private static void reloadGlobalInfo() {
        // Clearing the cached value means the screens opened next see only what this fetch brings
        // back.
        UserManager.getInstance().globalInfo = null;
        ActivityNavigator.fetchGlobalInfo(app());
        settle();
    }

    private static String nextScreen() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theTabShowsTheServersUserAndEachRowOpensItsScreen() {
        String code = loginSettled();
        server.grantCards(code, 4, 2);
        CardActions.loadUserInfo(app());
        // Granting 2 cards shows up as myCardpack "2" only after the asynchronous reload, so the
        // tab is opened after that.
        await(() -> "2".equals(UserManager.getInstance().getUser().myCardpack));
        MineFragment mine = openMine();
        assertEquals(server.user(code).get("nickname"), mine.nameView.getText().toString());
        assertEquals(server.user(code).get("luckNum"), mine.luckView.getText().toString());
        assertEquals("2", mine.cardView.getText().toString());

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i]. The three
        // head-area views all open PersonalDataActivity.
        int[] rows = {R.id.iv_modify, R.id.iv_head, R.id.tv_name, R.id.cl_card, R.id.iv_composite_record,
                R.id.iv_feedback, R.id.iv_about};
        Class<?>[] screens = {PersonalDataActivity.class, PersonalDataActivity.class, PersonalDataActivity.class,
                CardPackageActivity.class, CombindRecordsActivity.class, FeedbackV2Activity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
        // Sign-in opens a dialog in place, not an activity.
        mine.findViewById(R.id.iv_sign_in).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);

        mine.findViewById(R.id.iv_customer_service).performClick();
        // The support dialog is awaited because its text comes from a request.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog support = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(support.contentView.getText().toString().endsWith("\nsupport@api.example"));
        // Confirming copies the address shown at the end of the dialog text to the clipboard.
        support.confirmView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@api.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The sign-in dots (row and Mine tab) stay until today's sign-in is done and doubled. */
    @Test
    public void theSignInDotsFollowTodaysSignInAndItsDouble() {
        String code = loginSettled();
        MineFragment mine = openMine();
        // The bottom navigation's dot for tab 3 mirrors the row's dot.
        View tabDot = ((MainActivity) mine.activity).bottomNavigation.unreadViews[3];
        assertEquals(View.VISIBLE, mine.unreadSigninView.getVisibility());

        // The id of the returned gift is what the doubling call needs.
        GameGiftDto gift = (GameGiftDto) request(MapiRequests.getInstance()::signIn, "{}");
        reloadUser(code);
        // After sign-in alone both dots stay, because the double reward is still open.
        assertEquals(View.VISIBLE, mine.unreadSigninView.getVisibility());
        assertEquals(View.VISIBLE, tabDot.getVisibility());

        Answer<Object> doubled = new Answer<>();
        CardActions.receiveDoubleReward(app(), gift.id, "", doubled);
        await(doubled::done);
        // A null error means the doubling succeeded on the server.
        assertNull(doubled.error);
        reloadUser(code);
        // The dots go INVISIBLE, not GONE, so the layout does not shift.
        assertEquals(View.INVISIBLE, mine.unreadSigninView.getVisibility());
        assertEquals(View.INVISIBLE, tabDot.getVisibility());
    }

    /** New cards show the card dot, also when they came before the tab was first opened; reading them hides it. */
    @Test
    public void theCardDotShowsNewCardsUntilTheyAreRead() {
        login();
        // The card event is reported before the tab exists, so the fragment must pick up the
        // pending state when it is created.
        ActionReporter.onCardTransformed();
        MineFragment mine = openMine();
        assertEquals(View.VISIBLE, mine.unreadCardsView.getVisibility());
        // Events after opening update the dot on the live fragment without reopening it.
        ActionReporter.onCardPackageOpened();
        assertEquals(View.INVISIBLE, mine.unreadCardsView.getVisibility());
        ActionReporter.onCardTransformed();
        assertEquals(View.VISIBLE, mine.unreadCardsView.getVisibility());
    }

    /** The invite dot shows until invites are opened once, also on the next start. */
    @Test
    public void theInviteDotGoesOnceInvitesAreOpened() {
        login();
        MineFragment mine = openMine();
        assertEquals(View.VISIBLE, mine.inviteDotView.getVisibility());
        mine.findViewById(R.id.iv_invite).performClick();
        assertEquals(InviteFriendsActivity.class.getName(), nextScreen());
        assertEquals(View.INVISIBLE, mine.inviteDotView.getVisibility());
        // A new MainActivity still hides the dot, so the opened state outlives the activity.
        assertEquals(View.INVISIBLE, openMine().inviteDotView.getVisibility());
    }

    /** Ad slot 8's sites make the banner; a page opens its site; without any the banner is gone. */
    @Test
    public void theBannerShowsTheSitesOfSlotEightAndOpensThem() {
        login();
        reloadGlobalInfo();
        // No slot 8 site exists yet, so the banner is removed from the layout.
        assertEquals(View.GONE, openMine().findViewById(R.id.view_banner_layout).getVisibility());

        server.addResourceSite(8, "Mine banner");
        reloadGlobalInfo();
        MineFragment mine = openMine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_banner_layout).getVisibility());
        // Only the data entries are counted, which is one site here.
        assertEquals(1, mine.bannerAdapter.getRealCount());
        assertEquals("Mine banner", mine.bannerAdapter.getData(0).title);

        Banner<?, ?> banner = mine.findViewById(R.id.view_banner);
        // Exact measure specs give ViewPager2 a real size, so it creates its pages.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 200);
        await(() -> banner.getViewPager2().getChildCount() > 0);
        // ViewPager2's only child is its internal RecyclerView, whose children are the banner
        // pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.measure(0, 0);
        pages.layout(0, 0, 480, 200);
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page's site address is passed to the web screen in the "weburl" extra.
        assertEquals("http://h5.example/pages/event.html", web.getStringExtra("weburl"));
    }

    /** The guide's last step marks the card row; a tap ends the guide. */
    @Test
    public void theGuideStepHighlightsTheCardsAndATapEndsTheGuide() {
        login();
        MineFragment mine = openMine();
        // This report starts the guide step only after the tab is open, so the fragment's
        // guideController must be set live.
        ActionReporter.onMineTabOpened();
        assertNotNull(mine.guideController);
        assertEquals(mine.cardLayout, mine.guideController.maskView.targetView);
        // A parent means the mask is attached over the screen.
        assertNotNull(mine.guideController.maskView.getParent());

        // Resetting leaves only dialogs opened by the tap to be found as the latest.
        ShadowDialog.reset();
        mine.guideController.maskView.getChildAt(0).performClick();
        assertNull(mine.guideController.maskView.getParent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog); // the main screen ends its guide
        // No sticky GuideOverEvent is left behind, so later subscribers get none replayed.
        assertNull(EventBus.getDefault().getStickyEvent(GuideOverEvent.class));
        // Once the guide is over, a new Mine tab creates no guide at all.
        assertNull(openMine().guideController);
    }
}
