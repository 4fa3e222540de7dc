/*
 * Shows one goods category as a two-column grid, with a banner strip above it. The category comes
 * from the fragment arguments in onCreate. lazyLoad then requests page 1 and the banners. The
 * first load, a pull-to-refresh and a CardsEvent all go through refresh, while reaching the end of
 * the list asks for the next page. Each response is handed to handleListResult of
 * UIRecyclerFragment. updateAdapter builds MallListAdapter once and afterwards only passes it the
 * shared items list again.
 */
package cn.talrolor.common.ui.fragment;

import app.ui.composite.AppConfig;
import app.ui.composite.CompositeFlow;
import app.card.flow.PageTracker;
import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.ui.banner.MallGoodsBannerAdapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.http.HttpRequest;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.PageBean;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.adapter.MallListAdapter;
import cn.talrolor.common.ui.fragment.base.UIRecyclerFragment;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import app.common.ToastUtils;
import app.common.view.ViewCollector;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 顶部商城数据界面
 */
public class MallDatasFragment extends UIRecyclerFragment {
    public VerticalBannerView bannerView;
    public MallGoodsBannerAdapter bannerAdapter;

    /**
     * Category id sent with every page request. It stays null when there are no arguments or no
     * "type_extra" value, and the request then carries a null categoryId.
     */
    public String categoryType; //分类ID type

    public MallListAdapter listAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            categoryType = args.getString("type_extra");
        }
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // bannerView must be assigned here because the loadBanners callback calls setAdapter and
        // start on it.
        bannerView = findViewById(R.id.view_banner);
    }

    @Override
    public void lazyLoad() {
        // The banner layout is hidden when AppConfig says so, but the banners are still requested
        // below.
        ViewCollector.setVisibleOrGone(findViewById(R.id.view_banner_layout), !AppConfig.isBannerHidden());

        refresh();
        loadBanners();
    }

    @Override
    public void setupRecycler() {
        // Two columns. The two transparent dividers below put a gap between columns and between
        // rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_transparent_5));
        recyclerView.addItemDecoration(itemDecoration);

        itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_transparent_5));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the current one without the refresh flag, so
                // caching stays off. For example, with page 2 loaded this requests page 3.
                requestPage(false, page + 1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void setupListeners() {
        // swipeRefresh is looked up here, in setupListeners, and a pull always reloads from page
        // 1.
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void updateAdapter() {
        // The adapter is built and attached once. Later calls only hand it items again, keeping
        // the same listener and RecyclerView binding.
        if (listAdapter == null) {
            listAdapter = new MallListAdapter();
            listAdapter.setItems(items);
            listAdapter.setListener(new MallListAdapter.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(GoodsListVo goodsListVo, int position) {
                    // 无任何功能
                }

                @Override
                public void onFavoriteClick(final GoodsListVo goods, int position) {
                    PageTracker.getInstance().recordClick(activity);
                    CardActions.toggleFavorite(getContext(), goods, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The toast is picked from goods.isFavorite() as read when the request
                            // succeeds. updateAdapter then passes the items to the existing
                            // adapter again.
                            if (goods.isFavorite()) {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.mall_do_favorite));
                            } else {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.mall_cancel_favorite));
                            }
                            updateAdapter();
                        }

                        @Override
                        public void onFailure(ResponseBean error) {
                        }
                    });
                }

                @Override
                public void onOperationClick(GoodsListVo goods, int position) {
                    PageTracker.getInstance().recordClick(activity);
                    // The click is recorded before CompositeFlow handles the goods and its
                    // position.
                    CompositeFlow.onCompositeClick(activity, goods, position);
                }
            });
            // adapter, the base-class field, is set to the same instance, so the base code and
            // this class share one adapter.
            adapter = listAdapter;
            recyclerView.setAdapter(adapter);
        } else {
            listAdapter.setItems(items);
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof CardsEvent) {
            // Sticky delivery on the main thread can arrive before the fragment has loaded.
            // refresh runs only once initialized is set, so such an early event starts no request.
            if (initialized) {
                refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listAdapter != null) {
            // Clearing the listener drops the callbacks that reference this fragment and its
            // activity.
            listAdapter.setListener(null);
        }
    }

    /**
     * Builds a paged request for this fragment's category with pageSize items per page. Page numbers
     * start at 1, as refresh shows.
     */
    public final void requestPage(final boolean isRefresh, int page) {
        ParameterDto param = new ParameterDto();
        PageBean pageBean = new PageBean();
        pageBean.page = page;
        pageBean.pageSize = pageSize;
        param.pageQueryReq = pageBean;

        ParamDataDto data = new ParamDataDto();
        data.categoryId = categoryType;
        param.data = data;

        HttpRequest request = HttpRequest.create();
        // Tagging with activity.toString() groups this request with the other requests made under
        // the same activity.
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(param));
        // Caching is enabled only for refresh requests, never for load-more pages.
        request.setCacheEnabled(isRefresh);
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                AppResponseDto responseDto = (AppResponseDto) data;
                // A null response becomes a null list. The refresh flag tells handleListResult
                // whether this is page 1 or a following page.
                handleListResult(isRefresh, responseDto == null ? null : (List) responseDto.data);
            }

            @Override
            public void onFailure(ResponseBean error) {
                showError(error);
            }
        });
        MapiRequests.getInstance().getGoodsList(request);
    }

    public final void refresh() {
        // Always page 1 with caching on. lazyLoad, the swipe listener and CardsEvent all use this
        // path.
        requestPage(true, 1);
    }

    public final void loadBanners() {
        CardActions.getBanners(getContext(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                List list = (List) data;
                // A null list leaves the banner as it was. Each successful load builds a new
                // adapter and restarts the banner.
                if (list != null) {
                    bannerAdapter = new MallGoodsBannerAdapter(list);
                    bannerView.setAdapter(bannerAdapter);
                    bannerView.start();
                }
            }

            @Override
            public void onFailure(ResponseBean error) {
            }
        });
    }
}
