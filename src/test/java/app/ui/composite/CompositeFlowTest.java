/*
 * Lists goods from the server by category, picks one by id and clicks its compose button through
 * CompositeFlow. It then follows the dialogs, toasts and started activities that result. compose()
 * confirms the optional tip and waits in real time until the server has counted a new compose
 * request and OkHttp has no running call. Only then does it idle the main looper, after which the
 * composing dialog must be closed. Cards granted to the logged-in account beforehand decide
 * whether the server lets a compose succeed, fail, be refused or be short of cards.
 */
package app.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.ExchangeService;
import app.api.mapi.MapiRequests;
import app.card.flow.ActivityNavigator;
import app.http.HttpClient;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.CompositeDialog;
import cn.brivirix.web.WebViewActivity;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.mall.GoodsCompoundVo;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.activity.CommitDataActivity;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.activity.WelcomeActivity;
import testing.AppTest;

/** Composing goods from cards, from a goods row of the mall as the server lists it. */
public class CompositeFlowTest extends AppTest {

    private String account;
    private Activity activity;

    @Before
    public void openMain() {
        account = login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExchangeService.init(activity);
        // Drops any activity starts recorded so far, so later getNextStartedActivity calls see
        // only the starts the flow makes.
        shadowOf(app()).clearNextStartedActivities();
    }

    private GoodsListVo goods(String category, String goodsId) {
        ParameterDto param = ParameterDto.getParamDto();
        ParamDataDto data = new ParamDataDto();
        data.categoryId = category;
        param.data = data;
        List<GoodsListVo> list = request(activity, MapiRequests.getInstance()::getGoodsList, param);
        return list.stream().filter(vo -> vo.goodsId.equals(goodsId)).findFirst().get();
    }

    private static <T extends Dialog> T latest() {
        @SuppressWarnings("unchecked")
        T dialog = (T) ShadowDialog.getLatestDialog();
        return dialog;
    }

    /**
     * Clicks the goods' compose button, confirms its tip (if any) and lets the composing dialog
     * run until it closes. The main looper is held until the server's answer is queued on it:
     * Robolectric steps an endless view animation through its first turn only, and the finish
     * spin closes the dialog at the end of a turn once the answer has come.
     */
    private CompositeDialog compose(GoodsListVo vo, String tip) throws InterruptedException {
        // The count taken before the click lets the loop below tell when this click's request has
        // arrived.
        long sent = composeRequests();
        CompositeFlow.onCompositeClick(activity, vo, 0);
        if (tip != null) {
            CommonDialog dialog = latest();
            assertEquals(tip, dialog.contentView.getText().toString());
            dialog.confirmView.performClick();
        }
        CompositeDialog composing = latest();
        assertTrue(composing.isShowing());
        long end = System.currentTimeMillis() + 10_000;
        // Sleeping instead of idling keeps the main looper held. The loop ends once a new compose
        // request has been counted and OkHttp has no call still running.
        while (composeRequests() == sent || HttpClient.getInstance().client.dispatcher().runningCallsCount() > 0) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertFalse(composing.isShowing());
        return composing;
    }

    private static long composeRequests() {
        // Counts exact path matches, unlike AppTest.requestCount, which matches a prefix.
        return server.requests().stream().filter(r -> r.path().equals("/mapi/goods/goods_compound")).count();
    }

    private static void confirmResult(String confirmText) {
        CardRewardDialog result = latest();
        assertTrue(result.isShowing());
        assertEquals(confirmText, result.confirmButton.getText().toString());
        result.confirmButton.performClick();
    }

    @Test
    public void composingShowsItsDialogThenTheResultThenOpensThePrizeClaim() throws InterruptedException {
        // Grants five of card 2; composing uses all of them, since the count is 0 afterwards.
        server.grantCards(account, 2, 5);
        GoodsListVo watch = goods("1", "2");
        // getTag returns the compound result that the flow stored on the composing dialog.
        GoodsCompoundVo composed = (GoodsCompoundVo) compose(watch, "Use 5 x Phoenix to combine?").getTag();

        assertEquals(1, composed.status);
        assertEquals(0, server.cardCount(account, 2));
        assertEquals(1, server.clicks("2"));
        // The result dialog lists the composed goods as a card carrying the goods' name.
        CardDto shown = (CardDto) ((CardRewardDialog) latest()).getAdapter().dataList.get(0);
        assertEquals("Smart watch", shown.getCardInfo().getName());
        confirmResult("Claim");
        Intent claim = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommitDataActivity.class.getName(), claim.getComponent().getClassName());
        // The claim page receives the result's makeUpId as its id extra.
        assertEquals(composed.makeUpId, claim.getStringExtra("id"));
    }

    @Test
    public void failedComposeShowsTheReturnedCardsAndClaimsNothing() throws InterruptedException {
        server.grantCards(account, 1, 3);
        // Seed 1 makes the 50% combination fail.
        server.setRandomSeed(1);
        compose(goods("1", "1"), "Use 0 lucky points to combine Wireless earbuds? Success chance: 50%");

        assertEquals("The combination failed. 1 cards were returned.", ((CardRewardDialog) latest()).descText.getText().toString());
        confirmResult("Got it");
        // After a failure, Got it starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refusedComposeClosesTheComposingDialogWithoutResult() throws InterruptedException {
        // Goods 6 of category 3 is refused without a tip. The composing dialog gets no result tag
        // and stays the latest dialog, with no result dialog after it.
        CompositeDialog composing = compose(goods("3", "6"), null);
        assertNull(composing.getTag());
        assertSame(composing, latest());
    }

    @Test
    public void claimFollowsTheGoodsExchangeTypeAndItsLimit() throws InterruptedException {
        server.grantCards(account, 3, 2);
        compose(goods("2", "3"), "Use 2 x Tiger to combine?");
        confirmResult("Claim");
        // The claim for goods 3 opens WebViewActivity inside the app.
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        server.grantCards(account, 10, 1);
        GoodsListVo giftCard = goods("2", "4");
        compose(giftCard, "Use 1 x Golden Summon to combine?");
        confirmResult("Claim");
        // The claim for goods 4 leaves the app with an ACTION_VIEW intent on its h5Url.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(giftCard.h5Url, browser.getDataString());

        // A second round on goods 4, with cards granted again, is stopped by its limit. A toast
        // shows and the latest dialog is no longer showing, so no composing starts.
        server.grantCards(account, 10, 1);
        GoodsListVo limited = goods("2", "4");
        CompositeFlow.onCompositeClick(activity, limited, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("The exchange limit is reached", ShadowToast.getTextOfLatestToast());
        assertFalse(latest().isShowing());
    }

    @Test
    public void lackingCardsEarnCallsByVideoOrAskALoggedOutUserToLogIn() {
        GoodsListVo lamp = goods("3", "5");
        CompositeFlow.onCompositeClick(activity, lamp, 0);
        // Lacking cards, the click ends by reopening MainActivity at position 1 with a toast about
        // 2 calls. await allows for the asynchronous steps in between.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getIntExtra("position", -1));
        assertEquals("You got 2 calls, go and use them", ShadowToast.getTextOfLatestToast());

        ActivityNavigator.logout(activity);
        // Once logged out, the same click starts WelcomeActivity at once, without any looper
        // idling.
        CompositeFlow.onCompositeClick(activity, lamp, 0);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipCancelRaisesLuckOrShowsAnInterstitial() {
        server.grantCards(account, 1, 3);
        server.grantCards(account, 3, 2);
        CompositeFlow.onCompositeClick(activity, goods("1", "1"), 0);
        ((CommonDialog) latest()).cancelView.performClick();
        // Cancelling the tip for goods 1 starts an activity with position 2.
        assertEquals(2, shadowOf(app()).getNextStartedActivity().getIntExtra("position", -1));

        CompositeFlow.onCompositeClick(activity, goods("2", "3"), 0);
        ((CommonDialog) latest()).cancelView.performClick();
        // Cancelling the tip for goods 3 instead leads to an interstitial request with adKey cp003
        // reaching the server.
        await(() -> server.adLogs().stream().anyMatch(log -> "cp003".equals(log.get("adKey"))));
    }
}
