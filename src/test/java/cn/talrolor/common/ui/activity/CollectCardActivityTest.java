/*
 * Drives the collect-nine-fragments event screen with Robolectric against the backend server from
 * AppTest, covering joining, countdown expiry, quitting, digging, the universal card, invite and
 * task rewards, and composing the prize. Before login, each test sets the Android id to its method
 * name, so it gets a user of its own, and request counts are filtered by that user's account code.
 * Helpers open the screen the way the app does, join an event by its place in the picker, and run
 * the main looper so that timers and posted replies happen. Server clock shifts are added up in a
 * field and undone after every test.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.ExchangeService;
import app.card.flow.ActivityNavigator;
import app.card.flow.UserManager;
import app.ui.dialog.CollectCardDialog;
import app.ui.dialog.SelectCollectCardDialog;
import app.ui.dialog.CollectSuccessDialog;
import app.ui.dialog.ConfirmCollectDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SignInDialog;
import backend.BackendServer.Recorded;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.widget.Collect9CardView;
import cn.talrolor.common.ui.widget.UniversalCardView;
import com.ironsource.mediationsdk.IronSource;
import testing.AppTest;

/** The collect-9-fragments event, opened as the app opens it, against the backend stand-in. */
public class CollectCardActivityTest extends AppTest {

    /**
     * Supplies the running test's method name, which serves as this test's Android id and as the
     * prefix of invited friends' device ids.
     */
    @Rule
    public TestName name = new TestName();

    /**
     * Account code returned by login(); count() and the ad-log filter keep only requests that
     * carry it.
     */
    private String code;
    /**
     * Sum of every shift made through moveServerClock, so reset() can move the clock back by
     * exactly that much; it starts at zero, so a test that never shifts the clock undoes nothing.
     */
    private Duration moved = Duration.ZERO;
    /**
     * Controller of the most recently opened event screen, kept so a test can drive its lifecycle
     * (pause, stop, destroy) after open() has returned only the activity.
     */
    private ActivityController<CollectCardActivity> shown;

    /** Each test has a user of its own: the device id the server knows follows the Android id. */
    @Before
    public void user() {
        // The Android id has to be set before login(), because the server knows the device by it;
        // a new id per method keeps fragments and request counts from one test out of another.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, name.getMethodName());
        code = login();
    }

    @After
    public void reset() {
        // Moves the server clock back by the accumulated shift; without this, later tests on the
        // same server would start with their events already past their end.
        server.advanceClock(moved.negated());
    }

    @Test
    public void choosingAnEventJoinsItAndCountsDownToItsEnd() {
        CollectCardActivity screen = open();
        // The picker only becomes visible once the screen's load reply is handled, so the test
        // waits for it before tapping.
        await(() -> shown(screen, R.id.view_select));
        View next = screen.findViewById(R.id.view_select).findViewById(R.id.tv_next);
        // Tapping next before any event is chosen only shows a toast and sends no join.
        next.performClick();
        assertEquals("Choose a reward first", toast());

        RecyclerView list = screen.findViewById(R.id.rv_content);
        // The list has no real window here, so it is measured and laid out by hand; only then does
        // it create item views that can be clicked, and 800 by 800 holds both events.
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
        assertEquals(2, list.getChildCount());
        // Place 1 is the second event, which the join request below names by id "2".
        list.getChildAt(1).performClick();
        next.performClick();
        // The countdown text gets filled only after the join reply arrives, so its being non-empty
        // marks the join as done.
        await(() -> text(screen, R.id.tv_count_time).length() > 0);
        assertTrue(server.lastRequest("/mapi/debris_collection/join").body().contains("\"debrisCollectionId\":\"2\""));
        // Joining gives one free fragment at random, shown in a ConfirmDialog; its number is
        // checked only to fall within 1 to 9.
        ConfirmDialog free = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(free.nameView.getText().toString().matches("Tablet fragment #[1-9]"));
        assertFalse(shown(screen, R.id.view_select));
        assertEquals("Combine Tablet", text(screen, R.id.tv_submit));
        // the event lasts 72 hours
        assertTrue(text(screen, R.id.tv_count_time), text(screen, R.id.tv_count_time).startsWith("Ends in 2d 23:59:"));

        // when the countdown has run out, the server has ended the event: the screen asks to choose again
        moveServerClock(Duration.ofHours(73));
        // The main looper is run for 72 hours so the on-screen countdown reaches zero; because the
        // server clock was moved 73 hours, the server then reports the event as over and the
        // timeout dialog opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(72));
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmCollectDialog);
        ConfirmCollectDialog timeout = (ConfirmCollectDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry, the event has ended.", timeout.titleView.getText().toString());
        // With the blue button gone, the timeout dialog leaves only its yellow button (choose
        // again) and its close icon.
        assertEquals(View.GONE, timeout.blueButton.getVisibility());
    }

    @Test
    public void aClosedScreensCountdownAsksNothingWhenItEnds() {
        // Joins the Phone event, so a countdown is running when the screen goes away.
        joined(0);
        settle();
        shown.pause().stop().destroy();
        // Baseline of this user's join_detail requests, taken after the screen is destroyed.
        int asked = count("/mapi/debris_collection/join_detail");
        // Runs the looper past the 72-hour end; a countdown still attached to the dead screen
        // would ask join_detail again and raise the count.
        idle(Duration.ofHours(73).toMillis());
        settle();
        assertEquals(asked, count("/mapi/debris_collection/join_detail"));
    }

    @Test
    public void aTimedOutEventOffersANewOneOrLeaves() {
        joined(0);
        // Moving the server clock past the end before reopening makes the screen show the timeout
        // dialog as soon as it loads.
        moveServerClock(Duration.ofHours(73));
        CollectCardActivity screen = open();
        ConfirmCollectDialog timeout = awaitDialog(ConfirmCollectDialog.class);
        // The yellow button goes back to the picker and keeps the screen open.
        timeout.yellowButton.performClick();
        await(() -> shown(screen, R.id.view_select));
        assertFalse(screen.isFinishing());

        CollectCardActivity again = open();
        // Closing the same dialog with its close icon finishes the screen instead.
        awaitDialog(ConfirmCollectDialog.class).findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void quittingAsksFirstAndClearsTheProgress() {
        CollectCardActivity screen = joined(0);
        // The finish button asks for confirmation before any request is sent.
        screen.findViewById(R.id.tv_finish).performClick();
        ConfirmCollectDialog asked = (ConfirmCollectDialog) ShadowDialog.getLatestDialog();
        assertEquals("Keep collecting", asked.yellowButton.getText().toString());
        assertEquals("Stop collecting", asked.blueButton.getText().toString());
        asked.yellowButton.performClick();
        // Keeping on collecting sends nothing to close_activity.
        assertEquals(0, count("/mapi/debris_collection/close_activity"));

        idle(1000);
        screen.findViewById(R.id.tv_finish).performClick();
        ((ConfirmCollectDialog) ShadowDialog.getLatestDialog()).blueButton.performClick();
        // Stopping sends exactly one close_activity request and brings the picker back.
        await(() -> shown(screen, R.id.view_select));
        assertEquals(1, count("/mapi/debris_collection/close_activity"));
    }

    @Test
    public void miningGivesAGiftBoxOpenedAfterAVideoUpToTheDailyLimit() {
        // Joins the Phone event, which allows 5 digs a day.
        CollectCardActivity screen = joined(0);
        // a video that fails to play opens nothing
        IronSource.showFails = true;
        // With the video set to fail, the gift box opens nothing and no mining request is made.
        dig(screen);
        assertEquals(0, count("/mapi/debrid/mining"));
        IronSource.showFails = false;

        // Each of five digs opens a reward dialog with a Phone fragment and adds exactly one
        // mining request, so after the i-th dig the count equals i.
        for (int i = 1; i <= 5; i++) {
            dig(screen);
            ConfirmDialog reward = awaitDialog(ConfirmDialog.class);
            assertEquals("Congratulations! You got it", reward.titleView.getText().toString());
            assertTrue(reward.nameView.getText().toString().matches("Phone fragment #[1-9]"));
            assertEquals(i, count("/mapi/debrid/mining"));
        }
        // each gift box came after a rewarded video that was shown
        await(() -> server.adLogs().stream().filter(log -> code.equals(log.get("accountId"))
                && "sp009".equals(log.get("adKey")) && "3".equals(log.get("action"))).count() == 5);
        settle();
        idle(2000);
        // A sixth tap after the limit shows a tip dialog instead of the gift box.
        screen.findViewById(R.id.iv_mining).performClick();
        idle(2000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Today's digging limit is reached", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        // The refused dig sends no request, so the count stays at 5.
        assertEquals(5, count("/mapi/debrid/mining"));
    }

    @Test
    public void theUniversalCardIsChargedByVideosThenExchangedForAChosenFragment() {
        CollectCardActivity screen = joined(0);
        // The universal card's action button is used both to watch charging videos and to exchange
        // the card.
        TextView action = ((UniversalCardView) screen.findViewById(R.id.view_charge)).actionView;
        // Three videos charge the card to 34, 68 and then 100 percent; each tap waits for the
        // toast that names the new rate.
        for (int rate : new int[] {34, 68, 100}) {
            action.performClick();
            await(() -> ("Universal card charged to " + rate + "%").equals(ShadowToast.getTextOfLatestToast()));
            idle(1000);
        }
        // Only at 100 percent does the button change to "Get it".
        await(() -> "Get it".equals(action.getText().toString()));
        action.performClick();
        SelectCollectCardDialog picker = (SelectCollectCardDialog) ShadowDialog.getLatestDialog();
        // Confirming before a fragment is picked only toasts and leaves the picker showing.
        picker.findViewById(R.id.tv_yellow).performClick();
        assertEquals("Choose a fragment first", toast());
        assertTrue(picker.isShowing());
        // Picking fragment 5 makes the exchange send rewardId "5"; this universal-card exchange
        // sends mark 1, while the invite claim below sends mark 2.
        picker.findViewById(R.id.iv_patchwork_5).performClick();
        picker.findViewById(R.id.tv_yellow).performClick();
        ConfirmDialog free = awaitDialog(ConfirmDialog.class);
        assertEquals("Phone fragment #5", free.nameView.getText().toString());
        String body = server.lastRequest("/mapi/debris_collection/exchange").body();
        assertTrue(body, body.contains("\"rewardId\":\"5\"") && body.contains("\"mark\":1"));
        // After the exchange the card is empty again, and the button goes back to offering a
        // video.
        await(() -> "Watch a video".equals(action.getText().toString()));
    }

    @Test
    public void aFragmentIsDonatedOnceFriendsCameThroughTheInvite() {
        // Global info is loaded and awaited first, because the share text checked below carries
        // the invite code taken from UserManager.
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        CollectCardActivity screen = joined(0);
        // task_4 is the invite task; its button starts a chooser for a result.
        TextView invite = screen.findViewById(R.id.task_4).findViewById(R.id.tv_next);
        invite.performClick();
        Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The text to share sits in the chooser's wrapped EXTRA_INTENT, not in the chooser intent
        // itself.
        String text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        String inviteCode = UserManager.getInstance().getInviteCode();
        assertTrue(text, text.contains("inviteCode=" + inviteCode + "&joinCollectionId="));

        for (int i = 0; i < 3; i++) {
            // Three friends register with this user's invite code, each under its own device id
            // derived from the test name.
            server.registerDevice(name.getMethodName() + "-friend-" + i, inviteCode);
        }
        // A second screen reloads the task list, so the invite task now offers "Claim".
        CollectCardActivity again = open();
        TextView claim = again.findViewById(R.id.task_4).findViewById(R.id.tv_next);
        await(() -> "Claim".equals(claim.getText().toString()));
        // A fragment the user already holds is looked up; patchViews is indexed from 0, so its
        // index is the fragment number minus one.
        int held = heldFragment(again);
        idle(1000);
        claim.performClick();
        SelectCollectCardDialog picker = (SelectCollectCardDialog) ShadowDialog.getLatestDialog();
        picker.cardView.patchViews[held - 1].performClick();
        picker.findViewById(R.id.tv_yellow).performClick();
        awaitDialog(ConfirmDialog.class);
        // The invite reward goes through the same exchange endpoint with mark 2.
        assertTrue(server.lastRequest("/mapi/debris_collection/exchange").body().contains("\"mark\":2"));
        // Once claimed, the task cannot be claimed again that day.
        await(() -> "Come back tomorrow".equals(claim.getText().toString()));
    }

    @Test
    public void tasksAreListedDoneAndClaimed() {
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        CollectCardActivity screen = joined(0);
        View video = screen.findViewById(R.id.task_2);
        TextView videoNext = video.findViewById(R.id.tv_next);
        // The video task starts out offering "Go".
        assertEquals("Go", videoNext.getText().toString());
        // Each of three videos raises the task name's count, written with full-width brackets,
        // until it reads 3/3.
        for (int i = 1; i <= 3; i++) {
            videoNext.performClick();
            String done = "Watch a video（" + i + "/3）";
            await(() -> done.equals(((TextView) video.findViewById(R.id.tv_name)).getText().toString()));
            idle(1000);
        }
        // At 3/3 the button turns to "Claim"; claiming sends taskType 2.
        assertEquals("Claim", videoNext.getText().toString());
        videoNext.performClick();
        assertEquals("Congratulations! You got it", awaitDialog(ConfirmDialog.class).titleView.getText().toString());
        await(() -> "Come back tomorrow".equals(videoNext.getText().toString()));
        assertTrue(server.lastRequest("/mapi/debristask/receive_task_reward").body().contains("\"taskType\":2"));

        // sharing counts once the user is back from the share target
        View share = screen.findViewById(R.id.task_1);
        share.findViewById(R.id.tv_next).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Share is counted even with RESULT_CANCELED: coming back from the chooser is what counts.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        await(() -> ((TextView) share.findViewById(R.id.tv_name)).getText().toString().endsWith("（1/3）"));

        // the sign-in task opens the sign-in while the user has not signed in today
        screen.findViewById(R.id.task_3).findViewById(R.id.tv_next).performClick();
        // Tapping the sign-in task's button opens the sign-in dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
    }

    @Test
    public void allNineFragmentsComposeThePrizeAndOpenItsClaim() {
        // Joins the Tablet event, which needs 2 of each fragment; first is the fragment already
        // held from the free grant at joining.
        int first = heldFragment(joined(1));
        for (int id = 1; id <= 9; id++) {
            // Gives 2 of every other fragment and none of the held one, which therefore stays at 1
            // from joining: 8 fragments at 2 and one at 1.
            server.grantFragments(code, id, id == first ? 0 : 2);
        }
        // the Tablet needs 2 of each fragment: the first one given is still 1 short
        CollectCardActivity screen = open();
        await(() -> text(screen, R.id.tv_count_time).length() > 0);
        // With one fragment still 1 short, the combine button stays disabled.
        assertFalse(screen.findViewById(R.id.tv_submit).isEnabled());

        // One more of that fragment brings it to 2, so every fragment reaches 2 and a freshly
        // opened screen enables combining.
        server.grantFragments(code, first, 1);
        CollectCardActivity full = open();
        await(() -> full.findViewById(R.id.tv_submit).isEnabled());
        full.findViewById(R.id.tv_submit).performClick();
        // Combining shows the success dialog; its next button starts the prize claim.
        CollectSuccessDialog success = awaitDialog(CollectSuccessDialog.class);
        assertEquals("Tablet combined", success.descView.getText().toString());
        success.findViewById(R.id.tv_next).performClick();

        Intent claim = shadowOf(full).getNextStartedActivity();
        // The claim intent carries key_start_by_collect_card, and the form built from it sends to
        // the event's submit_award_info endpoint.
        assertTrue(claim.getBooleanExtra("key_start_by_collect_card", false));
        CommitDataActivity form = Robolectric.buildActivity(CommitDataActivity.class, claim).setup().get();
        form.emailEdit.setText("winner@example.com");
        form.operationView.performClick();
        await(() -> form.isFinishing());
        // A sent claim finishes the form and starts the success screen.
        assertEquals(CommitSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.lastRequest("/mapi/debris_collection/submit_award_info").body().contains("winner@example.com"));
        // the event is won: the screen offers the events again
        await(() -> shown(full, R.id.view_select));
    }

    @Test
    public void countdownShowsDaysAndTimeUntilItIsOver() {
        // 90061 seconds is 86400 + 3600 + 60 + 1, that is 1 day, 1 hour, 1 minute and 1 second,
        // written as "1d 01:01:01".
        assertEquals("Ends in 1d 01:01:01", ActivityNavigator.formatTime(90061));
        // Under a day, the day part is left out.
        assertEquals("Ends in 00:00:59", ActivityNavigator.formatTime(59));
        // Zero seconds reads as ended rather than as a zero countdown.
        assertEquals("Ended", ActivityNavigator.formatTime(0));
        // A date in the past gives a negative remaining time.
        assertTrue(ActivityNavigator.getRemainingTime("2001-01-01 00:00:00") < 0);
        // The remaining time is in milliseconds, so one hour ahead is at most 3,600,000; the lower
        // bound allows about 2 seconds for formatting to whole seconds and for time passing.
        long left = ActivityNavigator.getRemainingTime(java.time.LocalDateTime.now().plusHours(1)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        assertTrue(left > 3_598_000 && left <= 3_600_000);
    }

    // ---- the screen as the app opens it

    /** ExchangeService.init runs at start (WelcomeActivity) and sets up the ads. */
    private CollectCardActivity open() {
        // CollectCardActivity.start needs an activity to start from; Robolectric records the
        // started intent instead of opening it, so the screen is then built from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExchangeService.init(host);
        CollectCardActivity.start(host);
        // The controller is kept in shown for tests that drive the lifecycle later.
        shown = Robolectric.buildActivity(CollectCardActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return shown.get();
    }

    /** Joins the event at this place of the picker (0 Phone: 1 set, 5 digs a day; 1 Tablet: 2 sets). */
    private CollectCardActivity joined(int place) {
        CollectCardActivity screen = open();
        await(() -> shown(screen, R.id.view_select));
        RecyclerView list = screen.findViewById(R.id.rv_content);
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
        // Place 0 is the Phone event and place 1 the Tablet event.
        list.getChildAt(place).performClick();
        screen.findViewById(R.id.view_select).findViewById(R.id.tv_next).performClick();
        // Waits for the join reply, then dismisses the free-fragment dialog.
        await(() -> text(screen, R.id.tv_count_time).length() > 0);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).nextButton.performClick();
        idle(1000);
        return screen;
    }

    /** Taps the pickaxe and, once it has turned, opens the gift box (the reward comes after the video). */
    private void dig(CollectCardActivity screen) {
        screen.findViewById(R.id.iv_mining).performClick();
        // Two seconds let the pickaxe turn before the gift box dialog is read.
        idle(2000);
        CollectCardDialog box = (CollectCardDialog) ShadowDialog.getLatestDialog();
        // Opening the box plays a rewarded video first; the mining request follows only if the
        // video is shown.
        box.findViewById(R.id.iv_next).performClick();
        idle(1000);
    }

    /** A fragment the user holds, from the 9-fragment view (its label reads "n/sets"). */
    private static int heldFragment(CollectCardActivity screen) {
        // processViews holds the nine fragment labels, each reading "held/sets"; the first label
        // not starting with "0/" gives the fragment number, e.g. labels "0/1", "1/1" give fragment
        // 2.
        TextView[] labels = ((Collect9CardView) screen.findViewById(R.id.view_collect_card)).processViews;
        for (int i = 0; i < 9; i++) {
            if (!labels[i].getText().toString().startsWith("0/")) {
                return i + 1;
            }
        }
        throw new AssertionError("no fragment held");
    }

    private static <D extends Dialog> D awaitDialog(Class<D> type) {
        // Checks both the type and isShowing, because an earlier dialog may still be the latest
        // one or may already have been dismissed.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String toast() {
        // Runs the main looper first so a toast posted to it is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void moveServerClock(Duration by) {
        server.advanceClock(by);
        // Every shift is added to moved, so reset() can undo all of them at once.
        moved = moved.plus(by);
    }

    /** This test's user's requests to the path. */
    private int count(String path) {
        int n = 0;
        for (Recorded r : server.requests()) {
            // Counts only requests on this exact path that carry this test's account code, so
            // other tests' requests are left out.
            n += r.path().equals(path) && code.equals(r.headers().get("account_code")) ? 1 : 0;
        }
        return n;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
