package base.helper.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.custom.base.RecyclerViewAdapter;
import com.custom.widget.MyRecyclerView;

/**
 * Puts a paged list into the state of its last load: the refresh and load-more indicators stop,
 * and the adapter's footer (or empty row) shows whether more pages may follow.
 */
public class RecyclerHelper {

    /**
     * A page arrived and more may follow: load-more stays on.
     */
    public static void showContent(MyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, RecyclerViewAdapter adapter) {
        finishLoading(recyclerView, refreshLayout);
        recyclerView.setNoMore(false);
        adapter.setLoadState(RecyclerViewAdapter.STATE_MORE, null);
    }

    public static void showLoaded(MyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, RecyclerViewAdapter adapter) {
        showContent(recyclerView, refreshLayout, adapter);
    }

    /**
     * No more pages: load-more stops and message shows in the footer, or in the empty row when
     * the list has no rows.
     */
    public static void showNoMore(MyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, RecyclerViewAdapter adapter, String message) {
        finishLoading(recyclerView, refreshLayout);
        recyclerView.setNoMore(true);
        adapter.setLoadState(RecyclerViewAdapter.STATE_NO_MORE, message);
    }

    public static void showEmpty(MyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, RecyclerViewAdapter adapter, String message) {
        showNoMore(recyclerView, refreshLayout, adapter, message);
    }

    /**
     * The load failed: message shows where the footer or empty row is; scrolling to the end
     * tries the page again.
     */
    public static void showError(MyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, RecyclerViewAdapter adapter, String message) {
        finishLoading(recyclerView, refreshLayout);
        adapter.setLoadState(RecyclerViewAdapter.STATE_ERROR, message);
    }

    public static void finishLoading(MyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        refreshLayout.setRefreshing(false);
        recyclerView.loadComplete();
    }
}
