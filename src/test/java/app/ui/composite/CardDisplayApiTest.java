/*
 * Logs a device user in, opens MainActivity and draws from the server with a fixed random seed.
 * The result goes to CardDisplayApi or RewardManager, and the tests inspect the dialog they show
 * through Robolectric's latest-dialog record. One listener logs confirm and cancel into events, so
 * each test can check which button reached the caller. Images load asynchronously, so views are
 * read only after await polling. Confirming is expected to end in a cart animation, an
 * interstitial request logged by the server, or both.
 */
package app.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.ExchangeService;
import app.api.mapi.MapiRequests;
import app.base.util.ResourceUtils;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.CartAnimDialog;
import app.ui.dialog.RewardDialog;
import app.ui.dialog.BaseDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.call.CallCardDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.ui.activity.MainActivity;
import testing.AppTest;

/** The call tab's rewards: the won cards, a super card and a luck reward, shown from a server draw. */
public class CardDisplayApiTest extends AppTest {

    private Activity activity;
    /**
     * Filled by listener, and empty at the start of each test because JUnit builds a new instance
     * for every test method.
     */
    private final List<String> events = new ArrayList<>();
    private final BaseDialog.DialogActionListener listener = new BaseDialog.DialogActionListener() {
        @Override
        public void onConfirm() {
            events.add("confirm");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void openMain() {
        login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A normal (seed 1: a card) or super (seed 16: a super card / luck) call, as the call tabs make it. */
    private CallCardDto draw(long seed, boolean special) {
        // The seed fixes what the server draws, so the card names, counts and empty lists asserted
        // below are the same on every run.
        server.setRandomSeed(seed);
        MapiRequests api = MapiRequests.getInstance();
        // special picks the super call request, otherwise the normal one; both send the default
        // parameters.
        return request(activity, special ? api::callSpecial : api::callNormalCall, ParameterDto.getParamDto());
    }

    private static <T> T latestDialog() {
        @SuppressWarnings("unchecked")
        T dialog = (T) ShadowDialog.getLatestDialog();
        return dialog;
    }

    /** Waits for the cart animation dialog: it shows the image, flies it and closes itself. */
    private static void assertCartAnimationPlays(String imageUrl) {
        CartAnimDialog cart = latestDialog();
        assertTrue(cart.isShowing());
        assertEquals(imageUrl, cart.imageUrl);
        // Half a second of looper time lets the dialog create its animation manager before the
        // check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(cart.animManager);
        // Three more seconds of looper time let the animation finish and the dialog close itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(cart.isShowing());
    }

    @Test
    public void wonCardShowsWithNameAndImageAndConfirmPlaysCartAnimation() {
        CallCardDto won = draw(1, false);
        CardDto card = won.sendCardDtoList.get(0);
        CardDisplayApi.showCards(activity, won.sendCardDtoList, "tp001", won.tipMsg, listener);

        CardRewardDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // The row's image loads asynchronously, so the poll waits for the single row and for its
        // drawable.
        await(() -> dialog.contentList.getChildCount() == 1
                && ((ImageView) dialog.contentList.getChildAt(0).findViewById(R.id.iv_card)).getDrawable() != null);
        View item = dialog.contentList.getChildAt(0);
        assertEquals("Dragon", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, item.findViewById(R.id.tv_count).getVisibility());
        assertEquals(won.tipMsg, dialog.descText.getText().toString());

        dialog.confirmButton.performClick();
        assertEquals(List.of("confirm"), events);
        // Confirm both reports to the listener and closes the reward dialog before the cart
        // animation starts with the card's small image.
        assertFalse(dialog.isShowing());
        assertCartAnimationPlays(card.getCardInfo().getSmallImageUrl());
    }

    @Test
    public void cancelClosesTheRewardWithoutAnimation() {
        CallCardDto won = draw(1, false);
        CardDisplayApi.showCards(activity, won.sendCardDtoList, "tp001", won.tipMsg, listener);
        CardRewardDialog dialog = latestDialog();

        dialog.cancelButton.performClick();
        // Idling runs anything the cancel posted; the latest dialog still being the reward shows
        // that no animation dialog opened.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel"), events);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void superCardShowsItsCountOverTheBigImageAndNormalCardItsName() {
        CardDto superCard = draw(16, true).sendCardDtoList.get(0);
        CardDisplayApi.showSuperCard(activity, superCard, "tp002", "tip", listener);
        RewardDialog dialog = latestDialog();
        // Waiting for a drawable other than the bg_sy_h placeholder means the real big image has
        // replaced it.
        await(() -> dialog.cardImage.getDrawable() != null
                && shadowOf(dialog.cardImage.getDrawable()).getCreatedFromResId() != R.mipmap.bg_sy_h);
        assertEquals("Super card x1", dialog.cardCountView.getText().toString());
        assertEquals("tip", dialog.descView.getText().toString());
        assertEquals(View.GONE, dialog.cancelView.getVisibility());

        ExchangeService.isFirstRequest = true; // a new process: no interstitial asked for yet
        dialog.operationView.performClick();
        assertEquals(List.of("confirm"), events);
        // The interstitial request is expected to reach the server with adKey cp002 before the
        // cart animation is checked.
        await(() -> server.adLogs().stream().anyMatch(log -> "cp002".equals(log.get("adKey"))));
        assertCartAnimationPlays(superCard.getCardInfo().getBigImageUrl());

        CardDto normal = draw(1, false).sendCardDtoList.get(0);
        // With num set to 2, showCard is expected to phrase the count with the card's name instead
        // of the super card's "x" form.
        normal.setNum(2);
        CardDisplayApi.showCard(activity, normal, "tp006", null, listener);
        assertEquals("You got 2 Dragon", ((RewardDialog) latestDialog()).cardCountView.getText().toString());
    }

    @Test
    public void luckRewardShowsTheLuckValueAndConfirmAsksForAnInterstitial() {
        // Seed 16 on the normal call yields no card, only the luck data in cardConfig used below.
        CallCardDto luck = draw(16, false);
        assertTrue(luck.sendCardDtoList.isEmpty());
        ExchangeService.isFirstRequest = true; // a new process: no interstitial asked for yet
        RewardManager.showLuckReward(activity, luck.cardConfig, "tp001", luck.tipMsg, false);

        CardRewardDialog dialog = latestDialog();
        await(() -> dialog.contentList.getChildCount() == 1
                && ((ImageView) dialog.contentList.getChildAt(0).findViewById(R.id.iv_card)).getDrawable() != null);
        View item = dialog.contentList.getChildAt(0);
        assertEquals(ResourceUtils.getString(R.string.mine_lucky), ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        // A luck row shows its value 3 in a visible count field, whereas the won-card row hides
        // that field.
        assertEquals("3", ((TextView) item.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_count).getVisibility());

        dialog.confirmButton.performClick();
        await(() -> server.adLogs().stream().anyMatch(log -> "cp001".equals(log.get("adKey"))));
        // Confirming the luck reward sends an interstitial request with adKey cp001 but opens no
        // further dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
