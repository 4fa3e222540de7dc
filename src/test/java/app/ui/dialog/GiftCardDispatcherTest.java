/*
 * Checks how a GameGiftDto becomes the single prize card of a reward dialog, both end to end and
 * in isolation. The first two tests fetch data from the test server through MapiRequests after
 * login, hand it to RewardManager, then wait for the dialog's list to hold one card with a loaded
 * image before reading its name and count. The dispatch helper builds a GiftCardDispatcher
 * directly, feeds it one prize and one gift, and returns the card its adapter holds, or null when
 * none was added. The last test checks which dialog class RewardManager opens for each gift type
 * and that the prize-card path posts a sticky NormalCallEvent.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.api.mapi.MapiRequests;
import app.ui.composite.RewardManager;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.event.NormalCallEvent;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.CardInfoDto;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.LuckyWheelDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.data.model.user.SignConfig;
import cn.talrolor.common.ui.activity.MainActivity;
import testing.AppTest;

/** Gifts of the wheel, the sign-in and the dice (GameGiftDto) shown as one prize card. */
public class GiftCardDispatcherTest extends AppTest {

    /**
     * Logged-in MainActivity that hosts every dialog in these tests.
     */
    private Activity activity;

    @Before
    public void openMain() {
        login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the one card of the latest reward dialog to be drawn and returns its view. */
    private static View shownCard(CardRewardDialog dialog) {
        // The card counts as drawn only when the list has exactly one child and its image view
        // holds a drawable, so the texts read afterwards belong to a fully bound item.
        await(() -> dialog.contentList.getChildCount() == 1
                && ((ImageView) dialog.contentList.getChildAt(0).findViewById(R.id.iv_card)).getDrawable() != null);
        return dialog.contentList.getChildAt(0);
    }

    private static String text(View item, int id) {
        TextView view = item.findViewById(id);
        // A hidden label reads as an empty string instead of whatever text it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void wheelGiftShowsItsPrizeCard() {
        LuckyWheelDto wheel = request(activity, MapiRequests.getInstance()::getLuckyWheelList, ParameterDto.getParamDto());
        // A fixed seed makes the server's draw repeatable, so the same prize is expected on every
        // run.
        server.setRandomSeed(17);
        GameGiftDto gift = request(activity, MapiRequests.getInstance()::drawLuckyWheel, ParameterDto.getParamDto());
        RewardManager.showPrize(activity, wheel.list, gift, "tp007");

        View card = shownCard((GiftCardDispatcher) ShadowDialog.getLatestDialog());
        // The name comes from the wheel list entry matching the drawn gift, with the count 10
        // beside it.
        assertEquals("10 luck", text(card, R.id.tv_name));
        assertEquals("10", text(card, R.id.tv_count));
    }

    @Test
    public void signInGiftIsShownDoubledWhenDoubled() {
        GameGiftDto gift = request(activity, MapiRequests.getInstance()::signIn, ParameterDto.getParamDto());
        SignConfig config = request(activity, MapiRequests.getInstance()::getSignConfig, ParameterDto.getParamDto());
        // The name reads 5 luck while the count reads 10, the doubled amount.
        RewardManager.showDoubleReward(activity, config.list, gift, "tp010", null);

        View card = shownCard((GiftCardDispatcher) ShadowDialog.getLatestDialog());
        assertEquals("5 luck", text(card, R.id.tv_name));
        assertEquals("10", text(card, R.id.tv_count));
    }

    /** Types 0, 1, 2 and 6 show the gift's card, 3 to 5 the prize; the count falls back to the prize's, then to 1. */
    @Test
    public void eachGiftTypeMapsToOnePrizeCard() {
        PrizeInfoDto prize = new PrizeInfoDto();
        prize.id = 9;
        prize.prizeName = "Prize";
        prize.imageUrl = "http://h5.example/img/prize-9.png";
        prize.objectValue = "4";
        CardInfoDto tiger = new CardInfoDto();
        tiger.name = "Tiger";
        // Expected card name for each type 0 to 6: the gift's own card for 0, 1, 2 and 6, the
        // prize for 3 to 5.
        String[] names = {"Tiger", "Tiger", "Tiger", "Prize", "Prize", "Prize", "Tiger"};
        for (int type = 0; type <= 6; type++) {
            assertEquals(names[type], dispatch(prize, tiger, type, 9, "3", false).getCardInfo().getName());
        }
        // For a prize-backed type, the card's small image is the prize's imageUrl.
        assertEquals(prize.imageUrl, dispatch(prize, tiger, 5, 9, "3", false).getCardInfo().getSmallImageUrl());
        // Doubling turns the gift's value 3 into a count of 6.
        assertEquals(6, dispatch(prize, tiger, 2, 9, "3", true).getNum());
        // An empty gift value falls back to the prize's value 4, and doubling gives 8.
        assertEquals(8, dispatch(prize, tiger, 4, 9, "", true).getNum());
        // An unparsable value such as "abc" gives 1, not the prize's 4.
        assertEquals(1, dispatch(prize, tiger, 3, 9, "abc", false).getNum());
        // A prizeId of 10 matches no prize, so no card is added.
        assertEquals(null, dispatch(prize, tiger, 3, 10, "3", false));
        // Type 7 lies outside 0 to 6 and adds no card either.
        assertEquals(null, dispatch(prize, tiger, 7, 9, "3", false));
    }

    private CardDto dispatch(PrizeInfoDto prize, CardInfoDto card, int type, int prizeId, String value, boolean doubled) {
        GameGiftDto gift = new GameGiftDto();
        gift.objectType = type;
        gift.prizeId = prizeId;
        gift.objectValue = value;
        gift.cardInfo = card;
        // A fresh dialog for each call keeps the adapter empty, so index 0 is always this gift's
        // card.
        GiftCardDispatcher dialog = new GiftCardDispatcher(activity);
        dialog.setPrizes(List.of(prize));
        dialog.setDoubleReward(doubled);
        dialog.dispatchGift(gift);
        // An empty adapter is returned as null so callers can assert that nothing was dispatched.
        return dialog.getAdapter().getItemCount() == 0 ? null : (CardDto) dialog.getAdapter().dataList.get(0);
    }

    /** No prize: a tip; a super card: its own dialog; other cards: the card list; the rest: the prize card and its event. */
    @Test
    public void prizeDialogFollowsTheGiftType() {
        GameGiftDto gift = new GameGiftDto();
        gift.objectValue = "1";
        gift.prizeId = 9;
        gift.cardInfo = new CardInfoDto();
        PrizeInfoDto prize = new PrizeInfoDto();
        prize.id = 9;
        // Expected dialog class indexed by gift type 0 to 6: tip, super-card dialog, card list,
        // three prize cards, card list.
        Class<?>[] dialogs = {CommonDialog.class, RewardDialog.class, CardRewardDialog.class, GiftCardDispatcher.class,
                GiftCardDispatcher.class, GiftCardDispatcher.class, CardRewardDialog.class};
        for (int type = 0; type <= 6; type++) {
            gift.objectType = type;
            RewardManager.showPrize(activity, List.of(prize), gift, "tp007");
            // Each pass opens a new dialog that must be the latest shown and still showing.
            assertSame(dialogs[type], ShadowDialog.getLatestDialog().getClass());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // The first shown dialog is expected to be the type 0 tip carrying the unlucky text.
        assertEquals(activity.getString(R.string.treasure_turntable_unlucky),
                ((CommonDialog) ShadowDialog.getShownDialogs().get(0)).contentView.getText().toString());
        // The sticky event is cleared first, so the check below sees only the event posted by this
        // type 4 call.
        EventBus.getDefault().removeStickyEvent(NormalCallEvent.class);
        gift.objectType = 4;
        RewardManager.showPrize(activity, List.of(prize), gift, "tp007");
        assertNotNull(EventBus.getDefault().getStickyEvent(NormalCallEvent.class));
    }
}
