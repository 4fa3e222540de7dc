/*
 * List fragment base built on LazyFragment. lazyInit finds the recycler_view and swipe_refresh
 * views and lets subclasses configure them. handleListResult merges each loaded page into items,
 * tracks the page number and tells RecyclerHelper whether to show loaded, no-more or error states,
 * while subclasses build or refresh the adapter in updateAdapter.
 */
package cn.talrolor.common.ui.fragment.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.helper.ui.RecyclerHelper;

import cn.huidukeji.summonstrike.R;
import com.custom.base.RecyclerViewAdapter;
import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示列表的Fragment基类，除了继承自LazyFragment特性外，供列表展示用
 */
public abstract class UIRecyclerFragment extends LazyFragment {

    /**
     * 当前列表所处的页数，用于分页加载
     */
    public int page = 1;
    /**
     * 列表里容纳的所有数据
     */
    public List items = new ArrayList<>();
    /**
     * RecyclerView控件
     */
    public MyRecyclerView recyclerView;
    /**
     * SwipeRefreshLayout刷新控件
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * 在数据结果为空时展示的文本
     */
    public String emptyText;
    /**
     * 列表加载数据适配器
     */
    public RecyclerViewAdapter adapter;
    public StringBuilder buffer = new StringBuilder();

    @Override
    public void lazyInit() {
        recyclerView = findViewInRoot(R.id.recycler_view);
        swipeRefresh = findViewInRoot(R.id.swipe_refresh);
        setupRecycler();
        setupListeners();
    }

    /**
     * 初始化RecyclerView表格视图
     */
    public abstract void setupRecycler();

    /**
     * 更新列表数据适配器
     */
    public abstract void updateAdapter();

    /**
     * 注册事件点击，以处理后续刷新或继续加载数据操作
     */
    public abstract void setupListeners();

    /**
     * 处理得到的列表结果，仅处理UI展示逻辑和统一数据更新机制等
     */
    public void handleListResult(boolean refresh, List list) {
        // For a null or empty result, the adapter is created first if needed so RecyclerHelper has
        // one to update, and a refresh also empties the list.
        if (list == null || list.isEmpty()) {
            if (adapter == null) {
                updateAdapter();
            }

            RecyclerHelper.showNoMore(recyclerView, swipeRefresh, adapter, emptyText);

            if (refresh) {
                if (items != null) {
                    items.clear();
                }
                updateAdapter();
            }

        } else {
            // A refresh replaces items with the given list object itself and resets page to 1; a
            // load-more appends the results and advances page.
            if (refresh) {
                page = 1;
                this.items = list;
            } else {
                this.items.addAll(list);
                page++;
            }
            updateAdapter();
            RecyclerHelper.showLoaded(recyclerView, swipeRefresh, adapter);

            // A short page ends paging: with pageSize 10, a load-more returning 4 items adds them,
            // moves page from 2 to 3, then shows no more.
            if (list.size() < pageSize) {
                RecyclerHelper.showNoMore(recyclerView, swipeRefresh, adapter, emptyText);
            }
        }
    }

    /**
     * 展示页面错误信息，可根据错误码展示特定文字或页面背景
     *
     * @param responseBean 服务器响应数据
     */
    public void showError(ResponseBean responseBean) {
        if (adapter == null) {
            updateAdapter();
        }
        // responseBean must not be null; its error description is passed to RecyclerHelper.
        RecyclerHelper.showError(recyclerView, swipeRefresh, adapter, responseBean.getErrorDesc());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
    }
}
