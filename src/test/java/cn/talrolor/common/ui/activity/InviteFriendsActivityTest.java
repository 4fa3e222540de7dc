/*
 * Robolectric tests cover the invite screen and the friends list, both of which share the invite
 * through the system chooser. loginWithGlobalInfo logs in and waits for the global info.
 * assertSharesInvite taps the share icon and checks the chooser intent, its inner SEND intent and
 * the text built from the user's exclusiveInviteCode on the server. The friends test registers
 * thirteen devices under that code and then pages through them ten at a time by scrolling.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.card.flow.ActivityNavigator;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.user.CtmMyFriendListVo;
import cn.talrolor.common.ui.adapter.FriendsAdapter;
import testing.AppTest;

/** Invites: the invite link shared through the chooser, and the invited friends, page by page. */
public class InviteFriendsActivityTest extends AppTest {

    /**
     * Logs in, asks for the global info and blocks until UserManager holds it. Returns the account
     * code, which tests use to look the user up on the server.
     */
    private static String loginWithGlobalInfo() {
        String code = login();
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        return code;
    }

    /** The shared text: the invite line, then the invite page with this user's invite code. */
    private static void assertSharesInvite(Activity from, String code) {
        from.findViewById(R.id.iv_share).performClick();
        // The share is started for a result with ShareUtils' request code. The chooser wraps the
        // actual ACTION_SEND intent in EXTRA_INTENT.
        ShadowActivity.IntentForResult share = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ShareUtils.REQUEST_CODE_SHARE, share.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is the invite line, a newline, then the invite page address ending in
        // this user's exclusiveInviteCode, read from the server's record.
        assertEquals("Join me and collect cards:\nhttp://h5.example/pages/invite.html?inviteCode="
                + server.user(code).get("exclusiveInviteCode"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theInviteLinkIsSharedAndTheFriendsListOpens() {
        String code = loginWithGlobalInfo();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        assertSharesInvite(invite, code);
        // The friends entry opens FriendsActivity; only the started intent's class is checked.
        invite.findViewById(R.id.tv_friends).performClick();
        assertEquals(FriendsActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFriendsListPagesThroughTheServersFriends() {
        String code = loginWithGlobalInfo();
        String inviteCode = (String) server.user(code).get("exclusiveInviteCode");
        // Thirteen devices registered with this user's invite code become friends, which is enough
        // for two pages: 10 + 3.
        for (int i = 0; i < 13; i++) {
            server.registerDevice("friend-" + i, inviteCode);
        }
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        // The first page holds ten rows and more remain, so noMore is still false.
        await(() -> friends.dataList.size() == 10);
        assertFalse(friends.recyclerView.noMore);

        // Under Robolectric a RecyclerView builds no view holders until it is measured and laid
        // out, here in a 480 x 300 box.
        friends.recyclerView.measure(0, 0);
        friends.recyclerView.layout(0, 0, 480, 300);
        FriendsAdapter.DataViewHolder row =
                (FriendsAdapter.DataViewHolder) friends.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(((CtmMyFriendListVo) friends.dataList.get(0)).nickname, row.nameText.getText().toString());
        // Scrolling far past the end loads the next page. That page brings 3 more friends, for 13
        // in all, sets noMore and leaves pageIndex at 2.
        friends.recyclerView.scrollBy(0, 100_000);
        await(() -> friends.dataList.size() == 13);
        assertTrue(friends.recyclerView.noMore);
        assertEquals(2, friends.pageIndex);

        assertSharesInvite(friends, code);
    }
}
