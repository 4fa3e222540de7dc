/*
 * Runs the card package screen against the server. Each test registers a user with login(), grants
 * cards on the server, and opens the screen once the global info and a selected card are there. It
 * then compares the screen with server.cardCount. The tests cover asking a friend by a share link,
 * giving a card and redeeming it through the app's scheme link, paging the give records, and
 * turning a super card into a chosen normal card. shared() reads the text from the chooser the
 * screen started, and select() and click() idle the main looper so the screen has handled a change
 * before it is checked.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.ExchangeService;
import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.ui.dialog.CardsDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.widget.CardImageView;
import testing.AppTest;

public class CardPackageActivityTest extends AppTest {

    /**
     * Card ids are positions plus one: the pager and list hold the ten cards in id order, so card
     * id n sits at position n - 1.
     */
    private static final int DRAGON = 1, TIGER = 3, GOLDEN = 10;

    private static CardPackageActivity open() {
        // Both the global info and the first selected card arrive asynchronously, and the screen
        // cannot be read before both are there.
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        CardPackageActivity a = Robolectric.buildActivity(CardPackageActivity.class).setup().get();
        await(() -> a.selectedCard != null);
        return a;
    }

    private static void select(CardPackageActivity a, int position) {
        a.cardPager.setCurrentItem(position);
        // Page changes post their effects to the main looper, so it is drained before the buttons
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text handed to the share chooser that the screen started. */
    private static String shared() {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; the shared text is read from
        // that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After two Tigers are granted, the counts match the server card for card. A Tiger offers Ask
     * friends plus the send button, and asking shares an ask-card link carrying the card id and
     * the user's account id. The chooser's RESULT_OK is followed by an ad logged under key cp007.
     */
    @Test
    public void listsMyCardsAndAsksAFriendByAShareLink() {
        String code = login();
        server.grantCards(code, TIGER, 2);
        CardPackageActivity a = open();
        // The ad checked at the end needs ExchangeService set up on this screen.
        ExchangeService.init(a);
        assertEquals(10, a.cardPager.getAdapter().getCount());
        assertEquals(10, a.cardList.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(server.cardCount(code, i + 1), a.cards.get(i).getNum());
        }
        await(() -> ((CardImageView) a.cardPager.getChildAt(0)).image.getDrawable() != null);
        a.cardList.findViewHolderForAdapterPosition(TIGER - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tiger", a.selectedCard.getCardInfo().getName());
        assertEquals("Ask friends", a.operationButton.getText().toString());
        assertEquals(View.VISIBLE, a.sendButton.getVisibility());

        a.operationButton.performClick();
        // peek leaves the record in place, so the same chooser can be read by shared() and also be
        // answered by receiveResult.
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        String accountId = UserManager.getInstance().getAccountId();
        assertTrue(shared().endsWith("/ask-card.html?cardId=3&accountId=" + accountId));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        await(() -> server.adLogs().stream().anyMatch(l -> "cp007".equals(l.get("adKey"))));
    }

    /**
     * Giving removes the card from the sender at once and shares a give-card link. A second device
     * then opens the link's record through the app's scheme, confirms in the CardsDialog and gets
     * the card. Opening the same record again shows the taken message, and its button leads to the
     * card package without changing the friend's count.
     */
    @Test
    public void givingACardMakesARecordAndALinkThatAFriendReceives() {
        String code = login();
        server.grantCards(code, DRAGON, 1);
        int mine = server.cardCount(code, DRAGON);
        CardPackageActivity a = open();
        a.sendButton.performClick();
        settle();
        // With mine Dragons before the send, mine - 1 remain once it has settled.
        assertEquals(mine - 1, server.cardCount(code, DRAGON));
        String link = shared();
        assertTrue(link, link.contains("/give-card.html?recordId="));

        String friend = server.registerDevice("friend-device", null);
        // Switching the stored account code makes the app act as the friend for the requests that
        // follow.
        AppPreferences.setAccountCode(app(), friend);
        // The shared text may carry words before the URL, so parsing starts at the first http.
        String recordId = Uri.parse(link.substring(link.indexOf("http"))).getQueryParameter("recordId");
        ActivityNavigator.handleScheme(a, "summonstrike://app.cards.give2card?recordId=" + recordId);
        await(() -> ShadowDialog.getLatestDialog() instanceof CardsDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("A friend sent you Dragon", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        click(d, R.id.tv_next);
        await(() -> server.cardCount(friend, DRAGON) == 1);
        await(() -> "Card received".equals(ShadowToast.getTextOfLatestToast()));

        ActivityNavigator.handleScheme(a, "summonstrike://app.cards.give2card?recordId=" + recordId);
        // The second dialog is told apart from the first by identity, and it must be showing
        // before its text is read.
        await(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Too late, someone else took the card.", ((TextView) again.findViewById(R.id.tv_desc)).getText().toString());
        // Clearing the queue leaves only the activity that the dialog's button starts to be read
        // next.
        shadowOf(app()).clearNextStartedActivities();
        click(again, R.id.tv_next);
        assertEquals(CardPackageActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.cardCount(friend, DRAGON));
    }

    /**
     * Eleven sends make eleven records, one more than the ten the records screen loads first.
     * Scrolling to the end then asks for page 2, and the list grows past ten.
     */
    @Test
    public void giveRecordsListPageByPage() {
        String code = login();
        server.grantCards(code, DRAGON, 11);
        CardPackageActivity a = open();
        for (int i = 0; i < 11; i++) {
            // Each round waits for the count to drop by exactly one, so every send has landed
            // before the next tap.
            int left = server.cardCount(code, DRAGON) - 1;
            a.sendButton.performClick();
            await(() -> server.cardCount(code, DRAGON) == left);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // taps closer than that are dropped
        }
        shadowOf(app()).clearNextStartedActivities();
        a.findViewById(R.id.tv_right).performClick();
        GiveRecordsActivity records = Robolectric.buildActivity(GiveRecordsActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        await(() -> records.dataList.size() == 10);
        TextView state = records.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_state);
        assertEquals("Sending", state.getText().toString());

        // 100 000 pixels is far more than the list's height, so the scroll reaches the end and
        // triggers the next page.
        records.recyclerView.scrollBy(0, 100_000);
        await(() -> records.pageIndex == 2);
        assertTrue(records.dataList.size() > 10);
        assertTrue(server.lastRequest("/mapi/card/select_send_record_list").body().contains("\"page\":2"));
    }

    /**
     * The transform screen lists the nine normal cards. Choosing Tiger and confirming plays the
     * animation before any request is sent; afterwards Golden is at zero and Tigers have risen by
     * one on the server. Closing the result dialog finishes the transform screen, and the card
     * package refreshes its counts.
     */
    @Test
    public void aSuperCardTransformsIntoTheChosenNormalCardAfterItsAnimation() {
        String code = login();
        server.grantCards(code, GOLDEN, 1);
        int tigers = server.cardCount(code, TIGER);
        CardPackageActivity pack = open();
        select(pack, GOLDEN - 1);
        assertEquals("Transform", pack.operationButton.getText().toString());
        pack.operationButton.performClick();
        CardTransformActivity t = Robolectric.buildActivity(CardTransformActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        await(() -> t.normalCard != null);
        assertEquals(9, t.normalCards.size());
        t.cardPager.setCurrentItem(TIGER - 1);
        shadowOf(Looper.getMainLooper()).idle();

        t.operationButton.performClick();
        // The count is taken before confirming, so an equal count after the click shows the
        // request waits for the animation.
        long sent = requestCount("/mapi/card/transform_card");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Transform Golden Summon into Tiger?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.INVISIBLE, t.cardPager.getVisibility()); // the animation plays over the hidden pager
        assertEquals(View.VISIBLE, t.shadowView.getVisibility());
        assertEquals(sent, requestCount("/mapi/card/transform_card"));
        await(() -> server.cardCount(code, GOLDEN) == 0);
        assertEquals(View.GONE, t.shadowView.getVisibility());
        assertEquals(tigers + 1, server.cardCount(code, TIGER));
        assertEquals(View.VISIBLE, t.cardPager.getVisibility());

        // The result dialog replaces the confirmation; waiting on identity keeps the next click
        // off the confirmation.
        await(() -> ShadowDialog.getLatestDialog() != confirm);
        click(ShadowDialog.getLatestDialog(), R.id.tv_operation);
        assertTrue(t.isFinishing());
        await(() -> pack.cards.get(GOLDEN - 1).getNum() == 0 && pack.cards.get(TIGER - 1).getNum() == tigers + 1);
        // the page still shows the spent Golden Summon: it can be asked for, no longer transformed
        assertEquals("Ask friends", pack.operationButton.getText().toString());
        assertEquals(View.GONE, pack.sendButton.getVisibility());
    }

    /**
     * With no Golden card, its page offers only Ask friends and hides the send button; asking
     * shares a link with cardId=10, the Golden id.
     */
    @Test
    public void onlyAnOwnedSuperCardOffersTheTransform() {
        String code = login();
        CardPackageActivity a = open();
        assertEquals(0, server.cardCount(code, GOLDEN));
        select(a, GOLDEN - 1);
        assertEquals("Ask friends", a.operationButton.getText().toString());
        assertEquals(View.GONE, a.sendButton.getVisibility());
        a.operationButton.performClick();
        assertTrue(shared().endsWith("?cardId=10&accountId=" + UserManager.getInstance().getAccountId()));
    }
}
