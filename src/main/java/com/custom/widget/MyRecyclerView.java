/*
 * A scroll listener added in the constructor calls checkLoadMore on downward scroll steps and when
 * scrolling settles. checkLoadMore reads the public flags, the listener and the refresh layout,
 * and only then asks the linear layout for its last visible row. The owner drives the flags:
 * loadComplete after each page arrives, and setNoMore to stop or resume paging.
 */
package com.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * RecyclerView that asks its OnLoadingListener for the next page when it is scrolled to the last
 * row. One load at a time: after onLoadMore it waits for loadComplete. No load starts while the
 * linked SwipeRefreshLayout is refreshing, nor after setNoMore(true) until a setNoMore(false).
 */
public class MyRecyclerView extends RecyclerView {

    public interface OnLoadingListener {
        void onLoadMore();
    }

    public OnLoadingListener onLoadingListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean loading;
    public boolean noMore;

    public MyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener is added in the three-argument constructor, which the other two reach
        // through this(...), so each instance gets it.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only positive dy checks; upward steps and calls with a dy of 0 do not start a
                // load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Re-checks when scrolling stops, so a list already resting on its last row can
                // still start a load.
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.onLoadingListener = listener;
    }

    /**
     * While this layout refreshes, no load-more starts.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void loadComplete() {
        loading = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void checkLoadMore() {
        // loading is set before onLoadMore runs, so a check made from inside the listener returns
        // here and no second load starts.
        if (onLoadingListener == null || loading || noMore) {
            return;
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        // GridLayoutManager extends LinearLayoutManager and so passes; any other layout manager,
        // no adapter or an empty list never loads.
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items, a lastVisible of 19 triggers. NO_POSITION (-1), when nothing is laid out,
        // never passes because the count is at least 1 here.
        if (lastVisible >= adapter.getItemCount() - 1) {
            // If the listener never calls loadComplete, loading stays true and no later page is
            // requested.
            loading = true;
            onLoadingListener.onLoadMore();
        }
    }
}
