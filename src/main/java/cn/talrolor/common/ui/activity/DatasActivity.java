/*
 * Shows a paged list fetched through getGoodsCategories under the ad-list title. It loads page 1
 * at start and on pull-to-refresh, and the next page with refresh false when the list is scrolled
 * to the end. Each response is passed to the inherited onDataLoaded. createAdapter builds a
 * DataAdapter on the first call and afterwards only updates it with dataList. A LinearSnapHelper
 * snaps the list to items after scrolling.
 */
package cn.talrolor.common.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.mapi.MapiRequests;
import app.http.HttpRequest;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.ui.activity.base.UIRecyclerViewActivity;
import cn.talrolor.common.ui.adapter.DataAdapter;
import cn.talrolor.common.ui.widget.ItemDivider;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.List;

public class DatasActivity extends UIRecyclerViewActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, DatasActivity.class);
        context.startActivity(starter);
    }

    public TitleNavigationbar titleBar;
    /**
     * Null until the first createAdapter call, which is how that method tells building apart from
     * updating.
     */
    public DataAdapter dataAdapter;

    @Override
    public void initData() {
        requestData(true, 1);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleText(ResourceUtils.getString(R.string.text_ad_list));
        titleBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    public void initRefresh() {
        // addItemDecoration adds a new divider on every call, so this should run only once.
        recyclerView.addItemDecoration(new ItemDivider(this, R.drawable.rv_item_divider));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Each scroll to the end asks for the page after pageIndex, and this screen never
                // changes the page size.
                requestData(false, pageIndex + 1);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // After a scroll settles, LinearSnapHelper moves the item nearest the center to the
        // center.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void initLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true, 1);
            }
        });
    }

    @Override
    public void createAdapter() {
        if (dataAdapter == null) {
            dataAdapter = new DataAdapter(dataList);
            // Also stored in the inherited adapter field, alongside the typed reference.
            this.adapter = dataAdapter;
            recyclerView.setAdapter(adapter);
        } else {
            dataAdapter.updateData(dataList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyleview;
    }

    public final void requestData(final boolean refresh, int page) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(this.activity.toString());
        // The body holds only the page number, built by getPageParam, and no page size is set
        // here.
        httpRequest.setBody(ParameterDto.getPageParam(page));
        // Caching is enabled only for refresh loads.
        httpRequest.setCacheEnabled(refresh);
        // The response is a raw List, so its item type is not checked here.
        httpRequest.setCallback(new ResponseCallback<AppResponseDto<List>>() {
            @Override
            public void onSuccess(@Nullable AppResponseDto<List> data) {
                // A null response becomes a null list instead of throwing.
                List list = data == null ? null : data.data;
                onDataLoaded(refresh, list);
            }

            @Override
            public void onError(@NonNull ResponseBean bean) {
                showError(bean);
            }
        });
        MapiRequests.getInstance().getGoodsCategories(httpRequest);
    }
}
