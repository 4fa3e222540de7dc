/*
 * Tests the demo pages: the AppTabActivity pager with its TestFragment and DatasFragment, the
 * AppTabFragment pager, DatasActivity, and the empty pages. rows() forces a measure and a
 * 1080×1920 layout so the RecyclerView creates its child rows, then joins each row's name with
 * '|'. The result is compared with CATEGORY_ROWS, the three categories the test server returns.
 * host() attaches a fragment to a bare AppCompatActivity with commitNow, so the fragment's view
 * exists when it returns. started() reads the next activity the application was asked to start.
 */
package cn.talrolor.common.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.brivirix.web.WebViewActivity;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.activity.AppTabActivity;
import cn.talrolor.common.ui.activity.DatasActivity;
import cn.talrolor.common.ui.activity.EmptyActivity;
import cn.talrolor.common.ui.activity.TestActivity;
import testing.AppTest;

/** The demo pager (AppTabActivity, AppTabFragment) of TestFragment and DatasFragment, DatasActivity and the empty pages. */
public class DevPagesTest extends AppTest {

    /** The rows the list shows once laid out. */
    private static String rows(RecyclerView list) {
        // Without this measure and fixed layout, the list would have no child rows to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append('|');
        }
        return out.toString();
    }

    private static final String CATEGORY_ROWS = "Item position: 0|Item position: 1|Item position: 2|";

    private String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void thePagerOpensOnItsTestPageAndItsListPageLoadsTheCategories() {
        loginSettled();
        // Extra position 1 makes the pager open on its second page.
        AppTabActivity tabs = (AppTabActivity) open(new Intent(app(), AppTabActivity.class).putExtra("position", 1));
        assertEquals(1, tabs.viewPager.getCurrentItem());
        assertEquals(app().getString(R.string.text_fans), tabs.tabLayout.getTabAt(1).getText());
        // fragments is indexed by page: 1 is the test page and 0 is the list.
        TestFragment test = (TestFragment) tabs.fragments[1];
        int[] buttons = {R.id.btn_datas_activity, R.id.btn_tabs_activity, R.id.btn_test_activity, R.id.btn_web_activity};
        Class<?>[] screens = {DatasActivity.class, AppTabActivity.class, TestActivity.class, WebViewActivity.class};
        // Each button must start its paired screen, checked in tap order.
        for (int i = 0; i < buttons.length; i++) {
            test.findViewInRoot(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }

        // Selecting tab 0 brings up the list page, which then loads the categories.
        tabs.tabLayout.getTabAt(0).select();
        DatasFragment datas = (DatasFragment) tabs.fragments[0];
        await(() -> datas.dataAdapter != null);
        assertEquals(CATEGORY_ROWS, rows(datas.recyclerView));
    }

    @Test
    public void theListScreenLoadsTheCategories() {
        loginSettled();
        DatasActivity datas = (DatasActivity) open(new Intent(app(), DatasActivity.class));
        await(() -> datas.dataAdapter != null);
        assertEquals(CATEGORY_ROWS, rows(datas.recyclerView));
        // The category request asks for page 1 with a page size of 10.
        assertEquals("{\"pageQueryReq\":{\"page\":1,\"pageSize\":10}}", server.lastRequest("/mapi/goods/select_goods_category").body());
    }

    private static Fragment host(Fragment page) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void theTabFragmentPagesTheTestAndListPages() {
        loginSettled();
        AppTabFragment tabs = (AppTabFragment) host(new AppTabFragment());
        // In this pager the order is reversed: page 0 is the test page and page 1, labelled
        // recommend, is the list.
        assertEquals(app().getString(R.string.text_recommend), tabs.tabLayout.getTabAt(1).getText());
        // Page 0 may not exist yet when the fragment returns, so the test waits for it.
        await(() -> tabs.fragments[0] != null);
        assertNotNull(((TestFragment) tabs.fragments[0]).findViewInRoot(R.id.btn_test_activity));
        tabs.viewPager.setCurrentItem(1);
        DatasFragment datas = (DatasFragment) tabs.fragments[1];
        await(() -> datas.dataAdapter != null);
        assertEquals(CATEGORY_ROWS, rows(datas.recyclerView));
    }

    @Test
    public void theEmptyPagesShowAndTheEmptyScreenClosesOnBack() {
        // isShown holds only when the view is attached and every view up its chain is visible.
        assertTrue(host(new EmptyFragment()).getView().isShown());
        assertTrue(host(new MiningTabFragment()).getView().isShown());
        EmptyActivity empty = (EmptyActivity) open(new Intent(app(), EmptyActivity.class));
        // Tapping the back arrow must finish the screen.
        empty.findViewById(R.id.iv_back).performClick();
        assertTrue(empty.isFinishing());
    }
}
