/*
 * Drives the developer console, TestActivity, under Robolectric against the test server, checking
 * the account line, copying the push token, the ad switch that survives reopening, and every
 * launch button. console() opens a fresh screen. click() taps a view and hands off to shown(),
 * which waits until the latest dialog is of the expected class and asserts that it is showing.
 * Each test logs in and lets the login settle first, so the console reads a known user. The
 * ad-switch test also stores the server's channel info in the user store before opening the
 * screen.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdRequests;
import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.text.ClipboardUtils;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.CartAnimDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.CompositeDialog;
import app.ui.dialog.RewardDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ad.ChannelInfo;
import testing.Answer;
import testing.AppTest;

/** The dev console: account info, the push token, the ad switch and the launch buttons. */
public class TestActivityTest extends AppTest {

    private TestActivity console() {
        return (TestActivity) open(new Intent(app(), TestActivity.class));
    }

    /**
     * Taps the view with the given id and returns the dialog the tap raised, waiting through shown
     * for one of that class.
     */
    private static Dialog click(TestActivity console, int button, Class<? extends Dialog> shown) {
        console.findViewById(button).performClick();
        return shown(shown);
    }

    private static Dialog shown(Class<? extends Dialog> shown) {
        // The latest dialog is polled rather than read once, because the tap's dialog may appear
        // later; an older dialog of another class keeps the wait going.
        await(() -> shown.isInstance(ShadowDialog.getLatestDialog()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails on a dialog of the right class that was already dismissed by the time it is read.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsTheAccountAndCopiesThePushToken() {
        String code = loginSettled();
        TestActivity console = console();
        // The OAID part is fixed: under Robolectric the test expects support to be false and the
        // identifier empty.
        assertEquals("用户账号：" + code + ",isSupportedOaid: false,OAID: ", console.infoText.getText().toString());

        // The device token may still be unset when the screen opens, so the test waits for a
        // non-empty value before reading it.
        await(() -> !AppPreferences.getDeviceToken(app()).isEmpty());
        String token = AppPreferences.getDeviceToken(app());
        // The copy also raises a CartAnimDialog; waiting for it ensures the copy handler has run
        // before the clipboard is read.
        click(console, R.id.btn_copy_device_token, CartAnimDialog.class);
        assertEquals(token, ClipboardUtils.getClipboardText(app()));
        assertEquals(app().getString(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdSwitchTurnsTheIncentiveAdsOffAndOn() {
        loginSettled();
        Answer<AppResponseDto<ChannelInfo>> channel = new Answer<>();
        // The channel info is fetched from the test server and put in the store by hand, so the
        // switch starts from the server's setting, with incentive ads enabled.
        AdRequests.requestChannelInfo(app(), channel);
        await(channel::done);
        UserManager.getStore().setChannelInfo(channel.data.data);
        TestActivity console = console();
        // The label ending in 关 goes with incentive ads enabled, as the next assertion checks; 开
        // goes with them disabled.
        assertEquals("广告屏蔽开关：关", console.adSwitchButton.getText().toString());
        assertTrue(UserManager.getInstance().isExcitationEnabled());

        console.adSwitchButton.performClick();
        assertEquals("广告屏蔽开关：开", console.adSwitchButton.getText().toString());
        assertFalse(UserManager.getInstance().isExcitationEnabled());
        // Finishing and reopening shows that the switch state is kept outside the activity
        // instance and is read back when the screen is created again.
        console.finish();
        console = console();
        assertEquals("广告屏蔽开关：开", console.adSwitchButton.getText().toString());
        console.adSwitchButton.performClick();
        assertEquals("广告屏蔽开关：关", console.adSwitchButton.getText().toString());
        assertTrue(UserManager.getInstance().isExcitationEnabled());
    }

    @Test
    public void theButtonsOpenTheirScreensAndDialogs() {
        loginSettled();
        TestActivity console = console();
        int[] buttons = {R.id.btn_collect_card, R.id.btn_commit_success, R.id.btn_turntable, R.id.btn_ad,
                R.id.btn_ad_sdk, R.id.btn_friends, R.id.btn_dice, R.id.btn_fb_login};
        Class<?>[] screens = {CollectCardActivity.class, CommitSuccessActivity.class, TurntableActivity.class,
                AdTestActivity.class, AdSdkTestActivity.class, FriendsActivity.class,
                RectangularRingDiceActivity.class, FacebookLoginActivity.class};
        // buttons and screens are parallel arrays: the i-th button must start the i-th activity,
        // read in order from the application's queue of started intents.
        for (int i = 0; i < buttons.length; i++) {
            console.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        console.findViewById(R.id.btn_whats_app).performClick();
        // The share intent is started for a result from the console itself, so it is read from the
        // activity's queue, not the application's.
        Intent share = shadowOf(console).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(UserManager.getInstance().getInviteCode(), share.getStringExtra(Intent.EXTRA_TEXT));

        click(console, R.id.btn_card_transform, CommonDialog.class).dismiss();
        click(console, R.id.btn_custom_dialog, RewardDialog.class).dismiss();
        // the composite animation, once closed, gives way to the reward dialog with its ad
        Dialog composite = click(console, R.id.btn_composite, CompositeDialog.class);
        // Cancelling the composite dialog is what ends it here and brings up the card reward
        // dialog.
        composite.cancel();
        CardRewardDialog reward = (CardRewardDialog) shown(CardRewardDialog.class);
        // The reward dialog requests its ad, so the test waits until the server has logged an
        // event for ad key tp003.
        await(() -> server.adLogs().stream().anyMatch(e -> "tp003".equals(e.get("adKey"))));
        reward.findViewById(R.id.tv_cancel).performClick();
        assertFalse(reward.isShowing());
        // Tapping cancel raises no further dialog: the dismissed reward is still the latest.
        assertSame(reward, ShadowDialog.getLatestDialog());
    }
}
