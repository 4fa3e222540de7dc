/*
 * A paged, pull-to-refresh list screen. lazyLoad and a swipe refresh both request page 1 with
 * caching on, and scrolling to the end requests the next page with caching off. Each response is
 * read as an AppResponseDto whose data is a list, and that list goes to handleListResult with the
 * refresh flag. updateAdapter builds a DataAdapter once, stores it in the inherited adapter field
 * and attaches it; after that it only resets the data.
 */
package cn.talrolor.common.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.mapi.MapiRequests;
import app.base.response.ResponseCallback;
import app.http.HttpRequest;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.PageBean;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.ui.adapter.DataAdapter;
import cn.talrolor.common.ui.fragment.base.UIRecyclerFragment;
import cn.talrolor.common.ui.widget.ItemDivider;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.List;

/**
 * 数据列表
 */
public class DatasFragment extends UIRecyclerFragment {
    public DataAdapter dataAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyleview_notitlebar_white;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    /**
     * 拉取数据
     */
    @Override
    public void lazyLoad() {
        // 第一页
        reloadFirstPage();
    }

    /**
     * 初始化RecyclerView的一些公共特性
     */
    @Override
    public void setupRecycler() {
        // Uses a vertical list with a 1px divider drawable between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ItemDivider(activity, R.drawable.rv_item_divider1px));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded; for example, with page at 2, this
                // requests page 3 as a non-refresh load.
                requestData(false, page + 1);
            }
        });
    }

    /**
     * 设置刷新监听
     */
    @Override
    public void setupListeners() {
        // swipeRefresh is assigned here, so refresh handling depends on this layout containing
        // swipe_refresh.
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
    }


    /**
     * 加载数据源
     */
    @Override
    public void updateAdapter() {
        // The first call creates and attaches the adapter; later calls reuse it, so the list is
        // never attached twice.
        if (dataAdapter == null) {
            dataAdapter=new DataAdapter(items);
            // Shares the adapter with the base class through its adapter field.
            adapter = dataAdapter;
            recyclerView.setAdapter(dataAdapter);
        } else {
            dataAdapter.setData(items);
        }
    }

    /**
     * 数据请求
     */
    public final void requestData(final boolean isRefresh, int pageNum) {
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(identity);
        request.setRequestTag(activity.toString());
        // Caching is on only for refreshes, which always ask for page 1.
        request.setCacheEnabled(isRefresh);
        request.setCallback(new ResponseCallback() {
            @Override
            public void onError(ResponseBean error) {
                showError(error);
            }

            @Override
            public void onSuccess(Object result) {
                AppResponseDto dataResult = (AppResponseDto) result;
                // A null response body is passed on as a null list, and the base class decides how
                // to handle it.
                List listResult = dataResult == null ? null : (List) dataResult.data;
                handleListResult(isRefresh, listResult);
            }
        });
        // The page asked for holds pageSize items, the size handleListResult compares with.
        PageBean pageBean = new PageBean();
        pageBean.page = pageNum;
        pageBean.pageSize = pageSize;
        request.setBody(ParameterDto.getParamString(new ParameterDto(pageBean)));
        // The paged body is sent through the MapiRequests getGoodsCategories call, and the
        // callback above handles the reply.
        MapiRequests.getInstance().getGoodsCategories(request);
    }

    /**
     * 刷新
     */
    public final void reloadFirstPage() {
        // Page numbers start at 1, and the true flag marks this as a refresh.
        requestData(true, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("type_extra");
        }
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
