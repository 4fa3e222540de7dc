/*
 * Robolectric tests walk the app's start chain against the in-process server. newProcess sets app
 * version 8 without a forced update and audit config 0, waits for the global info and grants the
 * phone, location and storage permissions. Tests start from the launcher intent, from a deep link
 * or from MainActivity, and use AppTest's open and next to follow each started activity. main()
 * logs in and pre-sets the consent flag and the tab-guide flag, so it lands on the main screen
 * without the welcome dialog or the guide. The tests cover registering, deep links in and out of a
 * session, the first-run guide, tab choice across recreation, exit, return from the background, an
 * expired session, refusing consent, a forced update and simple mode.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.api.mapi.CardActions;
import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.LinkHandler;
import app.card.flow.UserManager;
import app.common.PrefsUtils;
import app.text.ClipboardUtils;
import app.ui.composite.AppConfig;
import app.ui.dialog.CardsDialog;
import app.ui.dialog.SignInDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.fragment.CallTabFragment;
import cn.talrolor.common.ui.fragment.MallTabFragment;
import cn.talrolor.common.ui.fragment.MineFragment;
import cn.talrolor.common.ui.fragment.TreasureFragment;
import testing.AppTest;

/** The start chain: welcome, welcome ad, the main shell, deep links and the return from the background. */
public class StartChainTest extends AppTest {

    /**
     * The PrefsUtils key that records the privacy consent.
     */
    private static final String CONSENT = "1.4.1.3";

    @Before
    public void newProcess() {
        server.setAppVersion(8, false);
        server.setAuditConfig(0, null);
        await(() -> UserManager.getInstance().globalInfo != null);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Activity launcher() {
        // Starts the package's launch intent, the way the launcher would.
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The main screen of the device user, with the consent and the tab guide of earlier starts behind it. */
    private MainActivity main(Intent intent) {
        login();
        PrefsUtils.putBoolean(app(), CONSENT, true);
        AppPreferences.setGuideTabShown(true);
        return (MainActivity) open(intent);
    }

    private MainActivity main() {
        return main(new Intent(app(), MainActivity.class));
    }

    /**
     * Checks that the latest dialog is still showing before clicking one of its views, so a closed
     * dialog fails the test instead of taking a silent click.
     */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    private static long registrations() {
        // Counts register requests recorded by the server, to show whether a start registered
        // again.
        return server.requests().stream().filter(r -> r.path().equals("/mapi/session/register")).count();
    }

    @Test
    public void firstStartRegistersTheUserAndLandsOnMain() {
        Activity welcome = launcher();
        assertTrue(welcome instanceof WelcomeActivity);
        // Confirming the consent dialog finishes the welcome screen, stores consent, registers and
        // logs in, and opens the welcome ad.
        click(R.id.tv_confirm);
        Activity ad = next();
        assertTrue(ad instanceof WelcomeAdActivity);
        assertTrue(welcome.isFinishing());
        assertTrue(PrefsUtils.getBoolean(app(), CONSENT));
        assertTrue(AppPreferences.isLogined(app()));
        assertNotNull(server.user(AppPreferences.getAccountCode(app())));
        ViewGroup container = ad.findViewById(R.id.splash_ad_container);
        // The ad container is filled two levels deep before the ad hands over to the main screen.
        await(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);

        MainActivity main = (MainActivity) next();
        assertTrue(ad.isFinishing());
        // On a first run, the main screen opens on the mall tab with four tabs and the tab guide
        // visible.
        assertTrue(main.currentFragment instanceof MallTabFragment);
        assertEquals(4, main.fragmentClassNames.length);
        assertEquals(View.VISIBLE, main.guideView.getVisibility());
    }

    @Test
    public void secondStartSkipsRegistering() {
        login();
        PrefsUtils.putBoolean(app(), CONSENT, true);
        long registered = registrations();
        launcher();
        // With login and consent already stored, the launcher goes straight to the welcome ad with
        // no dialog and no new registration.
        assertTrue(next() instanceof WelcomeAdActivity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(registered, registrations());
    }

    @Test
    public void deepLinkWhileLoggedOutGoesToWelcomeAndIsHandledAfterLogin() {
        String link = "summonstrike://app.cards.ask4card?cardId=1&accountId=friend";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolves the activity that the manifest declares for this scheme, so the link goes where
        // the system would send it.
        ResolveInfo target = app().getPackageManager().resolveActivity(view, 0);
        Activity scheme = open(view.setClassName(app(), target.activityInfo.name));
        assertTrue(scheme instanceof SchemeActivity);
        assertTrue(scheme.isFinishing());
        assertTrue(next() instanceof WelcomeActivity);
        // Logged out, the scheme screen finishes, the welcome screen opens and the link is kept on
        // the clipboard.
        assertEquals(link, ClipboardUtils.getClipboardText(app()));

        // Marks the tab guide as shown before the consent is confirmed.
        AppPreferences.setGuideTabShown(true);
        click(R.id.tv_confirm);
        // The first activity after consent is the welcome ad; the one after that is the main
        // screen.
        next();
        assertTrue(next() instanceof MainActivity);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> ShadowDialog.getLatestDialog() instanceof CardsDialog);
        // Once the card dialog shows, the clipboard link has been cleared.
        assertNull(ClipboardUtils.getClipboardText(app()));
    }

    @Test
    public void deepLinkWhileLoggedInIsHandledByTheMainScreen() {
        main();
        ActivityController<? extends Activity> first = top();
        Activity scheme = open(new Intent(Intent.ACTION_VIEW, Uri.parse("summonstrike://app.cards.ask4card?cardId=2"))
                .setClass(app(), SchemeActivity.class));
        assertTrue(scheme.isFinishing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> ShadowDialog.getLatestDialog() instanceof CardsDialog);
        // Logged in, the link is handled inside the running main screen and no new activity is
        // started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Card info request count before the main screen is closed. A later start without a link
        // must not add to it.
        long asked = requestCount("/mapi/card/card_info");
        first.get().finish(); // the main screen closes; the next start has no link
        first.pause().stop().destroy();
        ShadowDialog.reset();
        open(new Intent(app(), MainActivity.class));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(asked, requestCount("/mapi/card/card_info"));
        // The reopened main screen neither asks for card info nor shows the card dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CardsDialog);
    }

    @Test
    public void firstRunGuideEndsOnTheMineTabAndHandsOver() {
        login();
        MainActivity main = (MainActivity) open(new Intent(app(), MainActivity.class));
        // During the first-run guide, back shows no exit dialog.
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // Tapping the four guide icons in order ends the guide, stores it as shown and relaunches
        // the same main screen on the Mine tab.
        for (int id : new int[] {R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_3, R.id.iv_tab_4}) {
            main.findViewById(id).performClick();
        }
        assertEquals(View.GONE, main.guideView.getVisibility());
        assertTrue(AppPreferences.isGuideTabShown());
        assertSame(main, next());
        assertTrue(main.currentFragment instanceof MineFragment);

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide's mask is the last child of the decor view, about 200 ms after the Mine tab
        // opens.
        ViewGroup mask = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("com.binioter.guideview.MaskView", mask.getClass().getName());
        // Puts "#register|" followed by the activity's toString and a closing "#" on the
        // clipboard. The server is later expected to log the part between the markers as msg.
        ClipboardUtils.copyText(main, "#register|" + main + "#");
        mask.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the mask removes it and shows the sign-in dialog.
        assertNull(mask.getParent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> server.clipboardLogs().stream().anyMatch(log -> log.get("msg").equals(main.toString())));

        main.finish(); // the next start shows the day's sign-in once, and the guide no more
        ShadowDialog.reset();
        MainActivity again = (MainActivity) open(new Intent(app(), MainActivity.class));
        assertEquals(View.GONE, again.guideView.getVisibility());
        // Exactly one sign-in dialog is shown on the new main screen.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SignInDialog).count());
    }

    @Test
    public void chosenTabSurvivesRecreation() {
        // The "position" extra 3 opens the Mine tab. Tapping the second tab view then selects
        // position 1, which is CallTabFragment.
        MainActivity mine = main(new Intent(app(), MainActivity.class).putExtra("position", 3));
        assertTrue(mine.currentFragment instanceof MineFragment);
        mine.findViewById(R.id.view_tab2).performClick();
        ActivityController<? extends Activity> screen = top();
        // After recreation, selectedPosition is still 1, its fragment is shown and the first tab's
        // fragment is hidden.
        MainActivity main = (MainActivity) screen.recreate().get();
        assertEquals(1, main.selectedPosition);
        assertTrue(main.currentFragment instanceof CallTabFragment);
        assertFalse(main.currentFragment.isHidden());
        assertTrue(main.fragments[0].isHidden());
    }

    @Test
    public void backShowsTheExitDialogWhoseConfirmExits() {
        MainActivity main = main();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_exit_content),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the exit dialog finishes the main screen.
        click(R.id.tv_confirm);
        assertTrue(main.isFinishing());
    }

    @Test
    public void returnAfterTheSetTimeShowsTheWelcomeAd() {
        main();
        ActivityController<? extends Activity> screen = top();
        // A pause and resume within the display time starts nothing, even after a second of
        // idling.
        screen.pause().stop();
        screen.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());

        screen.pause().stop();
        // App code reads the wall clock: the app was left the 5 s of global info ago.
        AppPreferences.setLeaveAppTime(app(), AppPreferences.getLeaveAppTime(app())
                - UserManager.getInstance().getGlobalInfo().openAdDisplayTime * 1000L);
        // With the leave time moved back by openAdDisplayTime seconds, resuming opens the welcome
        // ad. For example, 5 seconds moves it back by 5000 ms.
        screen.restart().resume();
        assertTrue(next() instanceof WelcomeAdActivity);
    }

    @Test
    public void expiredSessionShowsTheLoginTipAndStartsOver() {
        MainActivity main = main();
        server.expireSession(AppPreferences.getAccountCode(app()));
        // The expired session answers the user info load with the login toast, logs the app out
        // and opens the welcome screen.
        CardActions.loadUserInfo(main);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.text_login), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLogined(app()));
        assertTrue(next() instanceof WelcomeActivity);
    }

    @Test
    public void refusingThePrivacyConsentExits() {
        Activity welcome = launcher();
        // Cancel on the consent dialog, then confirm on the dialog that follows, shows the privacy
        // policy dialog. Two more cancels then finish the welcome screen.
        click(R.id.tv_cancel);
        click(R.id.tv_confirm);
        assertEquals(welcome.getString(R.string.text_privacy_policy),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        click(R.id.tv_cancel);
        click(R.id.tv_cancel);
        assertTrue(welcome.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After the exit nothing is started, even after five seconds, and consent stays unset.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(PrefsUtils.getBoolean(app(), CONSENT));
    }

    @Test
    public void forcedUpdateDownloadsTheApkOrExits() {
        // Version 9 is marked forced. The global info is fetched again so the main screen sees the
        // new version.
        server.setAppVersion(9, true);
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> UserManager.getInstance().getGlobalInfo().getVersionInfo().getVersion() == 9);
        MainActivity main = main();
        // The update dialog is found among all shown dialogs by its title, and it cannot be
        // cancelled.
        Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> main.getString(R.string.dialog_version_title)
                .equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString())).findFirst().get();
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.tv_confirm).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Activity.DOWNLOAD_SERVICE);
        // Confirming queues a DownloadManager request. Its id is stored under "downloadId", and
        // its address ends in the version 9 package name.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(PrefsUtils.getLong(app(), "downloadId")))
                .getUri().toString().endsWith("app-9.apk"));
        assertFalse(main.isFinishing());

        // Checking the version again shows the forced dialog. Cancelling it finishes the main
        // screen.
        LinkHandler.checkVersion(main);
        click(R.id.tv_cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void simpleModeDropsTheTreasureTab() {
        // Audit config 1 turns simple mode on once the audit switch is refreshed.
        server.setAuditConfig(1, null);
        AppConfig.refreshAuditSwitch(app(), () -> { });
        await(AppConfig::isAuditOpen);
        MainActivity main = main();
        // Simple mode has three tabs: the treasure fragment and the third tab view are gone, and
        // the fourth tab view opens Mine.
        assertEquals(3, main.fragmentClassNames.length);
        assertFalse(Arrays.asList(main.fragmentClassNames).contains(TreasureFragment.class.getName()));
        assertEquals(View.GONE, main.findViewById(R.id.view_tab3).getVisibility());
        main.findViewById(R.id.view_tab4).performClick();
        assertTrue(main.currentFragment instanceof MineFragment);
    }

    @Test
    public void simpleModeGuideEndsOnTheMineTab() {
        server.setAuditConfig(1, null);
        AppConfig.refreshAuditSwitch(app(), () -> { });
        await(AppConfig::isAuditOpen);
        login();
        MainActivity main = (MainActivity) open(new Intent(app(), MainActivity.class));
        // In simple mode the guide has no third icon; the other three end it on the Mine tab.
        for (int id : new int[] {R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_4}) {
            main.findViewById(id).performClick();
        }
        assertSame(main, next());
        assertTrue(main.currentFragment instanceof MineFragment);
    }

    @Test
    public void splashAdActivityGoesToMainAfterTheConsent() {
        Activity splash = open(new Intent(app(), SplashAdActivity.class));
        // Confirming consent on the splash ad screen opens the main screen, and within 1.5 s the
        // splash screen is finishing.
        click(R.id.tv_confirm);
        assertTrue(next() instanceof MainActivity);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }
}
