/*
 * Tests the seven-day sign-in calendar dialog against the test server. Setup moves the server
 * clock two days ahead so the streak is broken, logs in, and builds a plain Activity that hosts
 * both the dialog and ExchangeService. signedDays signs in once per simulated day and advances the
 * clock, then logs in again so the app reads the new streak; open shows the dialog and waits for
 * its sign config to load. The tests click the operation button, then check the server's card,
 * luck and sign-in records along with the button text and toasts.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.ExchangeService;
import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;
import cn.huidukeji.summonstrike.R;
import testing.AppTest;

public class SignInDialogTest extends AppTest {

    /**
     * The account returned by the latest login; each new login replaces it.
     */
    private String account;
    private Activity host;

    @Before
    public void brokenStreak() {
        server.advanceClock(Duration.ofDays(2)); // no sign-in yesterday: today is day 1
        account = login();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ExchangeService.init(host);
    }

    private SignInDialog open() {
        SignInDialog dialog = new SignInDialog(host);
        dialog.show();
        await(() -> dialog.signConfig != null);
        return dialog;
    }

    private static String button(SignInDialog dialog) {
        return dialog.operationText.getText().toString();
    }

    private int luck() {
        // The server returns user fields as generic values, so luckNum is turned into a string and
        // parsed.
        return Integer.parseInt(String.valueOf(server.user(account).get("luckNum")));
    }

    private void signedDays(int days) {
        for (int day = 0; day < days; day++) {
            // The callback writes this counter, and the loop waits for exactly one success before
            // moving the clock on, so each sign-in falls on its own day.
            int[] signed = {0};
            CardActions.signIn(host, new ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    signed[0]++;
                }
            });
            await(() -> signed[0] == 1);
            server.advanceClock(Duration.ofDays(1));
        }
        account = login(); // the app reads the streak day from the user it loads
    }

    @Test
    public void calendarShowsTheSignedDaysAndSigningAddsTodaysReward() {
        signedDays(2);
        SignInDialog dialog = open();
        for (int day = 0; day < 7; day++) {
            // After two signed days, exactly days 1 and 2 are selected.
            assertEquals("day " + (day + 1), day < 2, dialog.dayViews.get(day).isSelected());
        }
        // Day 3 is today, and it offers the Tiger card.
        assertEquals("Tiger card", dialog.dayTexts.get(2).getText().toString());
        assertEquals(host.getString(R.string.dialog_sign_in), button(dialog));

        // The count of the account's type 3 cards before signing, so the wait below can expect
        // exactly one more.
        int tigers = server.cardCount(account, 3);
        click(dialog.operationText);
        await(() -> server.cardCount(account, 3) == tigers + 1 && ShadowDialog.getLatestDialog() instanceof CardRewardDialog);
        // Two earlier days plus today make three recorded sign-ins.
        assertEquals(3, server.signInDays(account).size());

        SignInDialog again = open(); // the third day's card cannot be doubled: today is done
        assertTrue(again.dayViews.get(2).isSelected());
        assertFalse(again.dayViews.get(3).isSelected());
        assertEquals(host.getString(R.string.dialog_sign_in_already), button(again));
        click(again.operationText);
        assertEquals(host.getString(R.string.treasure_task_operation_has_sign_tody), ShadowToast.getTextOfLatestToast());
        // The second click changes nothing on the server.
        assertEquals(3, server.signInDays(account).size());
    }

    @Test
    public void theDoubleRewardAfterAVideoDoublesIt() {
        int before = luck();
        click(open().operationText);
        // Signing on day 1 adds 5 luck and opens the gift dialog whose confirm button offers the
        // double.
        await(() -> luck() == before + 5 && ShadowDialog.getLatestDialog() instanceof GiftCardDispatcher);
        GiftCardDispatcher reward = (GiftCardDispatcher) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.dialog_double_reward), reward.confirmButton.getText().toString());
        click(reward.cancelButton); // just take it

        SignInDialog again = open();
        // Once the plain reward is taken, the dialog shows the sign-in-multiple text instead of
        // the done text.
        assertEquals(host.getString(R.string.dialog_sign_in_multiple), button(again));
        click(again.operationText);
        // The second click adds another 5, reaching before + 10.
        await(() -> luck() == before + 10);
        SignInDialog doubled = open();
        // After doubling, the day counts as done and a further click only shows the toast.
        assertEquals(host.getString(R.string.dialog_sign_in_already), button(doubled));
        click(doubled.operationText);
        assertEquals(host.getString(R.string.treasure_task_operation_has_sign_tody), ShadowToast.getTextOfLatestToast());
    }
}
