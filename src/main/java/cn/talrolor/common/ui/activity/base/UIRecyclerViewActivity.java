/*
 * Serves as the base screen for a paged list. initViews finds the RecyclerView and refresh layout,
 * then lets subclasses set up layout and refresh. Each page result goes to onDataLoaded, which
 * merges it into dataList, tracks pageIndex and asks RecyclerHelper to show the content, empty or
 * error state. createAdapter is called again after each data change, so subclasses build or
 * refresh the adapter from dataList there.
 */
package cn.talrolor.common.ui.activity.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.helper.ui.RecyclerHelper;

import com.adcolony.adcolonysdk.R;
import com.custom.base.RecyclerViewAdapter;
import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class UIRecyclerViewActivity extends BaseActivity {
    public MyRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerViewAdapter adapter;
    /**
     * Reset to 1 on refresh and incremented once per appended page.
     */
    public int pageIndex = 1;
    /**
     * A page with fewer rows than this is treated as the last one.
     */
    public int pageSize = 10;
    public List dataList = new ArrayList();
    public String emptyMessage;
    public StringBuilder textBuilder = new StringBuilder();

    public abstract void createAdapter();

    public abstract void initRefresh();

    public abstract void initLayout();

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(cn.huidukeji.summonstrike.R.id.swipe_refresh);
        initLayout();
        initRefresh();
    }

    public void showError(ResponseBean bean) {
        // RecyclerHelper needs an adapter, so one is created if none exists yet.
        if (adapter == null) {
            createAdapter();
        }
        RecyclerHelper.showError(recyclerView, swipeRefreshLayout, adapter, bean.getErrorDesc());
    }

    public void onDataLoaded(boolean isRefresh, List listData) {

        if (recyclerView != null) {
            recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        }

        // A null or empty page shows the empty state; on refresh the old rows are also cleared and
        // the adapter rebuilt.
        if (listData == null || listData.isEmpty()) {
            if (adapter == null) {
                createAdapter();
            }
            RecyclerHelper.showEmpty(recyclerView, swipeRefreshLayout, adapter, emptyMessage);
            if (isRefresh) {
                if (dataList != null) {
                    dataList.clear();
                }
                createAdapter();
            }
            return;
        }

        if (isRefresh) {
            pageIndex = 1;
            // Keeps the caller's list object itself, so later pages are appended into that same
            // list.
            dataList = listData;
        } else {
            dataList.addAll(listData);
            pageIndex++;
        }
        createAdapter();
        RecyclerHelper.showContent(recyclerView, swipeRefreshLayout, adapter);

        // Example: with pageSize 10 and 7 rows returned, showEmpty is also called right after
        // showContent, with the rows still in dataList.
        if (listData.size() < pageSize) {
            RecyclerHelper.showEmpty(recyclerView, swipeRefreshLayout, adapter, emptyMessage);
        }
    }

    @Override
    public void onDestroy() {
        if (textBuilder.length() > 0) {
            textBuilder.delete(0, textBuilder.length());
        }
        super.onDestroy();
    }
}
