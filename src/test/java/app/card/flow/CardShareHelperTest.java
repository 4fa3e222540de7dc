package app.card.flow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.text.ClipboardUtils;
import app.ui.dialog.CardsDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.activity.CardPackageActivity;
import testing.AppTest;

public class CardShareHelperTest extends AppTest {

    /**
     * Matches cardId=3 in the links, and the title names it Tiger.
     */
    private static final int TIGER = 3;

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static CardsDialog awaitDialog() {
        // Both the type and isShowing are checked, because the latest dialog can still be an
        // earlier one.
        await(() -> ShadowDialog.getLatestDialog() instanceof CardsDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CardsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAskLinkFromTheClipboardSendsMyCardToTheAsker() {
        String me = login();
        // Two copies are granted so one can be sent and one kept; the count is read after the
        // grant so later checks are relative to it.
        server.grantCards(me, TIGER, 2);
        int mine = server.cardCount(me, TIGER);
        String asker = server.registerDevice("asker-device", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClipboardUtils.copyText(host, "summonstrike://app.cards.ask4card?cardId=3&accountId=" + server.user(asker).get("accountId"));
        // LinkHandler reads the clipboard through the main-thread handler, and idling 300 ms lets
        // that check run.
        LinkHandler.start(host, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        CardsDialog d = awaitDialog();
        assertEquals("Send Tiger to a friend", text(d, R.id.tv_title));
        assertEquals("Send", text(d, R.id.tv_next));
        assertNull(ClipboardUtils.getClipboardText(host)); // handled once only
        d.findViewById(R.id.tv_next).performClick();
        await(() -> server.cardCount(asker, TIGER) == 1);
        assertEquals(mine - 1, server.cardCount(me, TIGER));
        await(() -> "Card sent".equals(ShadowToast.getTextOfLatestToast()));

        // The same link with my own account id still opens the dialog, but the server refuses the
        // send.
        ActivityNavigator.handleScheme(host, "summonstrike://app.cards.ask4card?cardId=3&accountId=" + server.user(me).get("accountId"));
        CardsDialog own = awaitDialog(); // my own ask link: the server refuses the send
        own.findViewById(R.id.tv_next).performClick();
        await(() -> "You cannot send a card to yourself".equals(ShadowToast.getTextOfLatestToast()));
        // The refused send leaves my count where the first send left it.
        assertEquals(mine - 1, server.cardCount(me, TIGER));
    }

    @Test
    public void anAskForACardIDoNotHoldLeadsToMyCardsAndOtherLinksAreIgnored() {
        login();
        String asker = server.registerDevice("asker-device", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Card 9 was never granted to me; the dialog names it Lotus.
        ActivityNavigator.handleScheme(host, "summonstrike://app.cards.ask4card?cardId=9&accountId=" + server.user(asker).get("accountId"));
        CardsDialog d = awaitDialog();
        assertEquals("You have no Lotus to send yet.", text(d, R.id.tv_desc));
        // Counting send requests before and after the click shows the click opens my cards and
        // sends nothing.
        long sends = requestCount("/mapi/card/send_demand_card");
        d.findViewById(R.id.tv_next).performClick();
        assertEquals(CardPackageActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(sends, requestCount("/mapi/card/send_demand_card"));

        // The prefix matches every card lookup endpoint; the two links below must add none and
        // leave d as the latest dialog.
        long lookups = requestCount("/mapi/card/card_");
        ActivityNavigator.handleScheme(host, "otherapp://app.cards.ask4card?cardId=9&accountId=1");
        ActivityNavigator.handleScheme(host, "summonstrike://app.cards.unknown?cardId=9");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(lookups, requestCount("/mapi/card/card_"));
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
