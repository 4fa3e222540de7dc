/*
 * Covers the prize claim form and the success screen that follows it. Prizes are made by logging
 * in, granting cards and composing goods 5, then opening the form from the intent recorded on the
 * app. The tests check the e-mail checks, the claim sent for a composed prize or for a
 * collect-card event, the back-press dialog, and the success screen's copy and more-reward
 * buttons.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.mapi.MapiRequests;
import app.ui.dialog.CommonDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.event.UnSubmitDataEvent;
import cn.talrolor.common.data.model.mall.GoodsCompoundRecordListVo;
import cn.talrolor.common.data.model.mall.GoodsCompoundVo;
import testing.AppTest;

/** The prize claim: the e-mail for a composed prize (or a collect-card set), then the success screen. */
public class CommitDataActivityTest extends AppTest {

    /**
     * Endpoint for claims of composed goods, compared against the collect-card event's endpoint.
     */
    private static final String CLAIM = "/mapi/goods/submit_award_info";

    /**
     * Logs in, grants two of card 4 and composes goods 5 once, returning the new record's
     * makeUpId.
     */
    private static String composeOne() {
        String code = login();
        server.grantCards(code, 4, 2);
        return ((GoodsCompoundVo) request(MapiRequests.getInstance()::compoundGoods,
                "{\"data\":{\"goodsId\":\"5\"}}")).makeUpId;
    }

    /**
     * Plain activity to start the claim screens from; the start is recorded, not performed.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ActivityController<CommitDataActivity> openStarted() {
        // Builds the form from the last intent started on the application.
        return Robolectric.buildActivity(CommitDataActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    /** Types the address, submits it and waits until the loading dialog is gone again. */
    private static void send(CommitDataActivity claim, String email) {
        claim.emailEdit.setText(email);
        claim.operationView.performClick();
        await(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            // Done when the loading dialog has closed again or the form is finishing; a refused
            // claim shows the toast without finishing.
            return loading != null && !loading.isShowing() || claim.isFinishing();
        });
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefused() {
        CommitDataActivity.startWithId(caller(), composeOne());
        CommitDataActivity claim = openStarted().get();
        // With an empty address the submit button stays disabled.
        assertFalse(claim.operationView.isEnabled());

        // "me@mail" is still sent to the server, and the refusal comes back as a toast.
        send(claim, "me@mail");
        assertTrue(server.lastRequest(CLAIM).body().contains("\"email\":\"me@mail\""));
        await(() -> "The e-mail address is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(claim.isFinishing());
        // A refused claim starts no success screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        claim.emailEdit.setText("");
        // Clearing the address disables the button again.
        assertFalse(claim.operationView.isEnabled());
    }

    @Test
    public void aGoodEmailClaimsThePrizeAndTheSuccessScreenCopiesTheServiceEmail() {
        String record = composeOne();
        CommitDataActivity.startWithId(caller(), record);
        CommitDataActivity claim = openStarted().get();
        send(claim, "me@mail.example");
        // A valid address finishes the form.
        assertTrue(claim.isFinishing());
        List<?> records = (List<?>) request(MapiRequests.getInstance()::getMakeUpRecordList, "{}");
        GoodsCompoundRecordListVo claimed = (GoodsCompoundRecordListVo) records.get(0);
        assertEquals(record, claimed.makeUpId);
        // The first record in the list is the one just composed, and it now counts as exchanged.
        assertTrue(claimed.isExchanged());

        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommitSuccessActivity.class.getName(), next.getComponent().getClassName());
        CommitSuccessActivity success = Robolectric.buildActivity(CommitSuccessActivity.class, next).setup().get();
        // The success screen shows the support e-mail, and its copy button puts that address on
        // the clipboard.
        assertEquals("support@api.example", ((TextView) success.findViewById(R.id.tv_email)).getText().toString());
        success.findViewById(R.id.tv_qq_copy).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@api.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app().getString(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());

        success.findViewById(R.id.tv_more_reward).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // More rewards opens MainActivity at position 0.
        assertEquals(0, home.getIntExtra("position", -1));
    }

    @Test
    public void leavingWithATypedEmailAsksAndItsConfirmLeaves() {
        // Any id serves here, as only leaving the form is tested.
        CommitDataActivity.startWithId(caller(), "R1");
        CommitDataActivity claim = openStarted().get();
        claim.emailEdit.setText("me@mail.example");
        // Going back with an address typed asks before leaving.
        claim.onBackPressed();
        assertEquals(app().getString(R.string.commit_data_exit_dialog), dialogMessage());
        TextView confirm = ((CommonDialog) ShadowDialog.getLatestDialog()).confirmView;
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Confirming the dialog finishes the form.
        click(confirm);
        assertTrue(claim.isFinishing());
    }

    @Test
    public void theSuccessScreenWithoutSupportInfoHasNothingToCopy() {
        // Starting with null support info leaves the copy button nothing to put on the clipboard.
        CommitSuccessActivity.start(caller(), null);
        CommitSuccessActivity success = Robolectric.buildActivity(CommitSuccessActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.tv_qq_copy).performClick();
        assertFalse(((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void theCollectCardClaimGoesToTheEventsEndpointAndLeavingUnsentIsReported() {
        login();
        CommitDataActivity.startForCollection(caller(), "J1");
        ActivityController<CommitDataActivity> controller = openStarted();
        // The last goods claim is recorded before sending, so it can be shown to be unchanged
        // afterwards.
        Object goodsClaim = server.lastRequest(CLAIM);
        send(controller.get(), "me@mail.example");
        String body = server.lastRequest("/mapi/debris_collection/submit_award_info").body();
        // The event claim sends its joinCollectionId and the e-mail to the event's endpoint.
        assertTrue(body.contains("\"joinCollectionId\":\"J1\"") && body.contains("\"email\":\"me@mail.example\""));
        // The goods endpoint received nothing new, as its last recorded request is the same object
        // as before.
        assertSame(goodsClaim, server.lastRequest(CLAIM));
        // Sending this claim leaves the form open.
        assertFalse(controller.get().isFinishing());

        // The sticky event is cleared first, so the one found after destroy must have been posted
        // by destroying the form with the claim unsent.
        EventBus.getDefault().removeStickyEvent(UnSubmitDataEvent.class);
        controller.destroy();
        assertNotNull(EventBus.getDefault().getStickyEvent(UnSubmitDataEvent.class));
    }
}
