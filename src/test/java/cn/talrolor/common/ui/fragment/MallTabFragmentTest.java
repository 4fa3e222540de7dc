/*
 * Drives MainActivity's mall tab under Robolectric against the AppTest server and checks several
 * things: the category tabs and each category's goods list, paging and pull-to-refresh, the
 * offline fallback, the banner and its review switch, and favourites. openMall builds a fresh
 * activity and waits for the pager's adapter. page switches to a tab, takes that tab's fragment
 * from the TabFragmentAdapter and waits for goods. row lays the list out so its view holders
 * exist. The class setup adds goods on the shared server once, before every test, so all tests see
 * category 3 with more than one page.
 */
package cn.talrolor.common.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.api.mapi.MapiRequests;
import app.http.HttpClient;
import app.card.flow.UserManager;
import app.ui.composite.AppConfig;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.activity.SearchActivity;
import cn.talrolor.common.ui.adapter.MallListAdapter;
import cn.zhengzx.quicklibrary.ui.adapter.TabFragmentAdapter;
import com.custom.base.RecyclerViewAdapter;
import okhttp3.OkHttpClient;
import testing.AppTest;

/** The Mall tab (MainActivity's tab 0): category pages of goods, paging, the banner, favourites. */
public class MallTabFragmentTest extends AppTest {

    /** The "Home" category (3) gets 11 more goods: 13 in all, more than one page of 10. */
    @BeforeClass
    public static void moreHomeGoods() {
        // The names run from 1 to 11, so after paging ends the 13th and last item is "Home goods
        // 11".
        for (int i = 1; i <= 11; i++) {
            server.addGoods("3", "Home goods " + i);
        }
    }

    private static MallTabFragment openMall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 must be the mall fragment; the cast throws if the tab order changes.
        MallTabFragment mall = (MallTabFragment) main.fragments[0];
        // Categories load asynchronously, and the adapter is set only once that load ends. Offline
        // it is still set, holding just the "All" page.
        await(() -> mall.viewPager.getAdapter() != null);
        return mall;
    }

    private static MallDatasFragment page(MallTabFragment mall, int index) {
        // Passing false for smoothScroll selects the page at once, with no animation to wait for.
        mall.viewPager.setCurrentItem(index, false);
        // The test relies on getItem handing back the same fragment the pager shows, not a new
        // one.
        MallDatasFragment page = (MallDatasFragment) ((TabFragmentAdapter) mall.viewPager.getAdapter()).getItem(index);
        // Waits for a non-empty list, so calling this on a category with no goods never returns
        // normally.
        await(() -> page.listAdapter != null && !page.items.isEmpty());
        return page;
    }

    /**
     * Items are held as plain objects; each one is cast to GoodsListVo, so any other entry type
     * throws ClassCastException.
     */
    private static List<String> names(MallDatasFragment page) {
        List<String> names = new ArrayList<>();
        for (Object goods : page.items) {
            names.add(((GoodsListVo) goods).goodsName);
        }
        return names;
    }

    private static MallListAdapter.GoodsViewHolder row(MallDatasFragment page, int position) {
        // A zero measure spec is UNSPECIFIED; measuring and laying out at 480x800 makes the
        // RecyclerView bind its visible rows. Without this, findViewHolderForAdapterPosition
        // returns null.
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 480, 800);
        // Returns null for a position outside the laid-out area.
        return (MallListAdapter.GoodsViewHolder) page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void categoriesBecomePagesThatLoadTheirGoods() {
        login();
        MallTabFragment mall = openMall();
        TabFragmentAdapter tabs = (TabFragmentAdapter) mall.viewPager.getAdapter();
        // "All" comes first, so the category tabs start at index 1; index 3 is the Home category
        // seeded above.
        assertEquals(4, tabs.getCount());
        assertEquals("All", tabs.getPageTitle(0));
        assertEquals("Gift cards", tabs.getPageTitle(2));
        assertEquals("Home", mall.tabLayout.getTabAt(3).getText());

        MallDatasFragment giftCards = page(mall, 2);
        assertEquals(List.of("Gift card 10", "Gift card 50"), names(giftCards));
        assertEquals("Gift card 10", row(giftCards, 0).nameText.getText().toString());
        // Two goods are fewer than a page, so the first load already marks the list as having no
        // more.
        assertTrue(giftCards.recyclerView.noMore);

        mall.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no network the mall still has its "All" page, which shows the load error. */
    @Test
    public void offlineTheMallShowsTheAllPageWithItsError() {
        login();
        OkHttpClient online = HttpClient.getInstance().client;
        // The interceptor fails every request on the shared client with an IOException, as if
        // there were no network.
        HttpClient.getInstance().client = online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build();
        try {
            TabFragmentAdapter tabs = (TabFragmentAdapter) openMall().viewPager.getAdapter();
            // With the category request failed, only the built-in "All" page exists.
            assertEquals(1, tabs.getCount());
            assertEquals("All", tabs.getPageTitle(0));
            MallDatasFragment all = (MallDatasFragment) tabs.getItem(0);
            await(() -> all.listAdapter != null && all.listAdapter.loadState == RecyclerViewAdapter.STATE_ERROR);
        } finally {
            // HttpClient is a singleton shared by later tests, so the online client is restored
            // even when an assertion fails.
            HttpClient.getInstance().client = online;
        }
    }

    @Test
    public void aPagePagesOnUntilAShortPageAndRefreshesFromPageOne() throws Exception {
        login();
        MallDatasFragment home = page(openMall(), 3);
        assertEquals(10, home.items.size());
        // A full first page of 10 may have more behind it, so noMore stays false.
        assertFalse(home.recyclerView.noMore);

        // Lays the list out first, so scrollBy has rows to move through and can reach the end that
        // starts the next load.
        row(home, 0);
        home.recyclerView.scrollBy(0, 100_000);
        // The second request returns 3 goods, fewer than 10. That short page is what sets noMore
        // below.
        await(() -> home.items.size() == 13);
        assertTrue(home.recyclerView.noMore);
        assertEquals("Home goods 11", names(home).get(12));

        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private field and calls it the way a pull would. A rename of that field in the library
        // breaks this line.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefresh)).onRefresh();
        // A refresh replaces the list rather than adding to it: it goes back to the 10 goods of
        // page 1 and clears noMore.
        await(() -> home.items.size() == 10);
        assertEquals(1, home.page);
        assertFalse(home.recyclerView.noMore);
    }

    /** Large screens compare pages against a page size of 30: the request must ask for as many. */
    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenEveryGoodsOfAPageIsReached() {
        login();
        MallDatasFragment home = page(openMall(), 3);
        // If the request asked for 10 while the page compares against 30, the first 10 would look
        // like a short page. Paging would stop there and this wait would time out.
        await(() -> home.items.size() == 13);
        assertTrue(home.recyclerView.noMore);
    }

    /** The review switch hides the banner only for this app version (8). */
    @Test
    public void theBannerTellsWhoGotWhatUnlessTheReviewSwitchHidesIt() {
        String code = login();
        // Grants cards and then compounds goods 5, so the server has a record for the banner to
        // show.
        server.grantCards(code, 4, 2);
        request(MapiRequests.getInstance()::compoundGoods, "{\"data\":{\"goodsId\":\"5\"}}");
        // Clearing UserManager's banner entries keeps the mall from using entries cached before
        // this compound.
        UserManager.getInstance().setTopHorseLamps(null);

        MallDatasFragment all = page(openMall(), 0);
        await(() -> all.bannerAdapter != null);
        TextView line = all.bannerView.getChildAt(0).findViewById(R.id.tv_banner);
        assertEquals(server.user(code).get("nickname") + " got Desk lamp", line.getText().toString());
        assertEquals(View.VISIBLE, all.findViewById(R.id.view_banner_layout).getVisibility());

        server.setAuditConfig(1, "8");
        // The empty callback is enough because the wait below polls AppConfig directly.
        AppConfig.refreshAuditSwitch(app(), () -> { });
        await(AppConfig::isBannerHidden);
        // A newly opened mall reads the switch; the page opened earlier is not checked again.
        MallDatasFragment hidden = page(openMall(), 0);
        assertEquals(View.GONE, hidden.findViewById(R.id.view_banner_layout).getVisibility());

        // Version "9" no longer matches the app, so the banner is shown again even though the
        // switch is on.
        server.setAuditConfig(1, "9");
        AppConfig.refreshAuditSwitch(app(), () -> { });
        await(() -> !AppConfig.isBannerHidden());
        // Turns the switch off on the shared server, so later tests start with the banner shown.
        server.setAuditConfig(0, "8");
    }

    @Test
    public void favouritingGoodsChangesItOnTheServerAndOnScreen() {
        String code = login();
        MallDatasFragment gadgets = page(openMall(), 1);
        assertFalse(row(gadgets, 0).favoriteIcon.isSelected());

        row(gadgets, 0).favoriteIcon.performClick();
        // Goods "1" is the first gadget row. The wait covers the asynchronous favourite request.
        await(() -> server.favourites(code).contains("1"));
        // The row is fetched again on every poll because rebinding may replace the holder.
        await(() -> row(gadgets, 0).favoriteIcon.isSelected());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        row(gadgets, 0).favoriteIcon.performClick();
        await(() -> server.favourites(code).isEmpty());
        await(() -> !row(gadgets, 0).favoriteIcon.isSelected());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
    }
}
