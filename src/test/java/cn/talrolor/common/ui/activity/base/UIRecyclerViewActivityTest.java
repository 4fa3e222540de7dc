/*
 * Exercises the paged-list bases through FriendsActivity and DatasFragment, against data held by
 * the test server. pull() stands in for a swipe: it turns the spinner on and calls the layout's
 * stored refresh listener through reflection. The friends tests cover the single empty row, a
 * first page of ten, a short second page that ends paging, and a refresh that returns to page one.
 * They also cover a failed load after the session expires. The fragment test checks that a first
 * page shorter than a full page ends its list at once.
 */
package cn.talrolor.common.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import com.custom.base.RecyclerViewAdapter;

import cn.talrolor.common.ui.activity.AppTabActivity;
import cn.talrolor.common.ui.activity.FriendsActivity;
import cn.talrolor.common.ui.fragment.DatasFragment;
import testing.AppTest;

/** The list bases (UIRecyclerViewActivity, UIRecyclerFragment) through the friends and data lists. */
public class UIRecyclerViewActivityTest extends AppTest {

    /** What a pull on the list does: the spinner turns and the screen's listener runs. */
    private static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        // mListener is the private field in which the layout keeps its OnRefreshListener; calling
        // it directly runs the screen's reload as a finished drag would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    private static FriendsActivity openFriends() {
        FriendsActivity friends = Robolectric.setupActivity(FriendsActivity.class);
        // The adapter is only present some time after setup, so callers read it only after this
        // wait.
        await(() -> friends.adapter != null);
        return friends;
    }

    @Test
    public void friendsShowEmptyThenRefreshLoadsPagesUntilNoMore() {
        String code = login();
        FriendsActivity friends = openFriends();
        RecyclerViewAdapter adapter = friends.adapter;
        // With no friends, the adapter shows a single empty-state row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(RecyclerViewAdapter.TYPE_EMPTY, adapter.getItemViewType(0));
        assertTrue(friends.recyclerView.noMore);

        String invite = (String) server.user(code).get("exclusiveInviteCode");
        // Twelve invited devices make a full page of ten plus a short page of two.
        for (int i = 0; i < 12; i++) {
            server.registerDevice("friend-" + i, invite);
        }
        pull(friends.swipeRefreshLayout);
        // Waits for both the data and the spinner, so the assertions read a finished refresh.
        await(() -> friends.dataList.size() == 10 && !friends.swipeRefreshLayout.isRefreshing());
        assertEquals(10, adapter.getItemCount());
        assertEquals(RecyclerViewAdapter.STATE_MORE, adapter.loadState);
        assertFalse(friends.recyclerView.noMore);

        // scrolling to the last row asks for page 2, which is short: the end of the list
        friends.recyclerView.scrollBy(0, 5000);
        assertTrue(friends.recyclerView.loading);
        await(() -> friends.dataList.size() == 12);
        // pageIndex is 2 after the second, short page has loaded.
        assertEquals(2, friends.pageIndex);
        assertEquals(RecyclerViewAdapter.STATE_NO_MORE, adapter.loadState);
        assertTrue(friends.recyclerView.noMore);
        // Scrolling away and back to the end must not start another load once noMore is set.
        friends.recyclerView.scrollBy(0, -5000);
        friends.recyclerView.scrollBy(0, 5000);
        assertFalse(friends.recyclerView.loading);

        pull(friends.swipeRefreshLayout);
        // A refresh drops back to the first page of ten and opens paging again.
        await(() -> friends.dataList.size() == 10 && !friends.swipeRefreshLayout.isRefreshing());
        assertEquals(1, friends.pageIndex);
        assertFalse(friends.recyclerView.noMore);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndShowsTheError() {
        String code = login();
        FriendsActivity friends = openFriends();
        // Expiring the session makes the next list request fail with the server's login error.
        server.expireSession(code);
        pull(friends.swipeRefreshLayout);
        await(() -> friends.adapter.loadState == RecyclerViewAdapter.STATE_ERROR);
        assertFalse(friends.swipeRefreshLayout.isRefreshing());
        assertEquals("Login expired, please log in again", friends.adapter.stateText);
        // The error is shown in the empty-state row at position 0.
        assertEquals(RecyclerViewAdapter.TYPE_EMPTY, friends.adapter.getItemViewType(0));
    }

    @Test
    public void fragmentListLoadsItsPageAndAShortPageIsTheEnd() {
        login();
        AppTabActivity tabs = Robolectric.setupActivity(AppTabActivity.class);
        // The tab screen's first fragment is the data list.
        DatasFragment datas = (DatasFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        // The server holds three items, fewer than a page, so the first load already ends the
        // list.
        await(() -> datas.adapter != null && datas.items.size() == 3);
        assertEquals(3, datas.adapter.getItemCount());
        assertEquals(RecyclerViewAdapter.STATE_NO_MORE, datas.adapter.loadState);
        assertTrue(datas.recyclerView.noMore);
        assertFalse(datas.swipeRefresh.isRefreshing());

        datas.recyclerView.onLoadingListener.onLoadMore(); // page 2 is empty: nothing is added
        settle();
        assertEquals(3, datas.items.size());
    }
}
