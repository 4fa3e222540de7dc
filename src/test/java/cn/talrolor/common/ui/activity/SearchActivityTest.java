/*
 * Robolectric tests cover the goods search screen. open() logs in and waits for the server's three
 * hot keywords. submit sets the query and taps the search button. results reads the goods names
 * from the result adapter, and searches counts recorded search requests, which lets a test prove a
 * step sent nothing. The tests check how the hot keyword view, the result list and the
 * empty-result view swap visibility as queries are run.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.adapter.MallListAdapter;
import testing.AppTest;

/** The goods search opened from the Mall tab: hot keywords, typed queries, the empty query. */
public class SearchActivityTest extends AppTest {

    /**
     * Path of the goods search request, used both to read the last body and to count calls.
     */
    private static final String SEARCH = "/mapi/goods/goods_search";

    private static SearchActivity open() {
        login();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The in-process server offers three hot keywords; their arrival means the screen has
        // loaded.
        await(() -> search.hotKeyAdapter.getItemCount() == 3);
        return search;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measures and lays out the list in a 480 x 800 box so Robolectric creates view holders
        // for its rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> results(SearchActivity search) {
        List<String> names = new ArrayList<>();
        // Each adapter item is cast to GoodsListVo; only goodsName is collected, in list order.
        for (Object goods : search.mallListAdapter.dataList) {
            names.add(((GoodsListVo) goods).goodsName);
        }
        return names;
    }

    private static long searches() {
        // Counts every recorded request on the search path, from all tests' activity on this
        // server.
        return server.requests().stream().filter(r -> r.path().equals(SEARCH)).count();
    }

    private static void submit(SearchActivity search, String text) {
        search.searchInput.setText(text);
        search.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void aHotKeywordShowsAndSearchesByItsId() {
        SearchActivity search = open();
        assertEquals(View.VISIBLE, search.hotKeyTitle.getVisibility());

        // The second hot keyword, "Watch", fills the input, hides the hot keyword view and starts
        // a search.
        row(search.hotKeyRecycler, 1).itemView.findViewById(R.id.tv_hot_key).performClick();
        assertEquals("Watch", search.searchInput.getText().toString());
        assertEquals(View.GONE, search.hotKeyView.getVisibility());
        await(() -> search.mallListAdapter.getItemCount() == 1);
        // The search body carries the keyword's id, "2", as searchKeywordId in the JSON.
        assertTrue(server.lastRequest(SEARCH).body().contains("\"searchKeywordId\":\"2\""));
        assertEquals(View.VISIBLE, search.contentRecycler.getVisibility());
        assertEquals("Smart watch",
                ((MallListAdapter.GoodsViewHolder) row(search.contentRecycler, 0)).nameText.getText().toString());
    }

    @Test
    public void aQueryListsMatchingGoodsOrSaysNoneAndAnEmptyOneIsNotSent() {
        SearchActivity search = open();
        submit(search, "gift");
        await(() -> search.mallListAdapter.getItemCount() == 2);
        assertEquals(List.of("Gift card 10", "Gift card 50"), results(search));

        submit(search, "zzz");
        // A query with no matches shows the empty view, with the query in quotes, and hides the
        // list.
        await(() -> search.emptyResultView.getVisibility() == View.VISIBLE);
        assertEquals("No results for \"zzz\"", search.emptyResultText.getText().toString());
        assertEquals(View.GONE, search.contentRecycler.getVisibility());

        long sent = searches();
        // An empty query brings the hot keywords back, hides both result views and sends no
        // request. The "lamp" search after it raises the count by exactly one, which shows this.
        submit(search, "");
        assertEquals(View.VISIBLE, search.hotKeyView.getVisibility());
        assertEquals(View.GONE, search.emptyResultView.getVisibility());
        assertEquals(View.GONE, search.contentRecycler.getVisibility());
        submit(search, "lamp");
        await(() -> search.contentRecycler.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Desk lamp"), results(search));
        assertEquals(sent + 1, searches());
    }

    @Test
    public void aCardChangeBeforeAnySearchSendsNone() {
        long sent = searches();
        // A sticky event is delivered when the screen registers. Posting it before the screen
        // opens checks that a card change with no search yet sends no search.
        EventBus.getDefault().postSticky(new CardsEvent());
        SearchActivity search = open();
        settle();
        assertEquals(sent, searches());
        assertEquals(View.GONE, search.emptyResultView.getVisibility());
    }
}
