/*
 * Lists the user's give records in pages, using the same refresh and load-more pattern as the
 * friends list. The first load and pull-to-refresh request page 1 with caching enabled, and
 * reaching the end of the list requests pageIndex + 1 with caching off. Each response's data list
 * is passed to the base class's onDataLoaded with the refresh flag, and failures go to showError.
 * The adapter is built once with an empty-state holder and afterwards only fed the new dataList.
 */
package cn.talrolor.common.ui.activity;

import app.api.mapi.MapiRequests;
import app.card.flow.ActivityNavigator;
import app.common.ActivityUtils;
import app.http.HttpRequest;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.ui.activity.base.UIRecyclerViewActivity;
import cn.talrolor.common.ui.adapter.GiveRecordAdapter;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.List;

/**
 * 赠送记录
 */
public class GiveRecordsActivity extends UIRecyclerViewActivity {
    /**
     * Kept so initViews can set the title text and the back handling on it.
     */
    public TitleNavigationbar titleNavigationBar;
    public GiveRecordAdapter recordAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, GiveRecordsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_combind_records;
    }

    @Override
    public void initData() {
        requestRecordPage(true, 1);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleNavigationBar = findViewById(R.id.titlebar);
        titleNavigationBar.setTitleText(ResourceUtils.getString(R.string.mine_card_package_give_record));
        titleNavigationBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBack() {
                GiveRecordsActivity.this.finish();
            }
        });
    }

    @Override
    public void initRefresh() {
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // For example, with pageIndex 1 this asks for page 2 with refresh false, so
                // caching is off for that request.
                requestRecordPage(false, pageIndex + 1);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRecordPage(true, 1);
            }
        });
    }

    @Override
    public void createAdapter() {
        // Only the first call creates the adapter, gives it the empty-state holder and attaches
        // it; later calls just pass the updated dataList.
        if (recordAdapter == null) {
            recordAdapter = new GiveRecordAdapter(dataList);
            RecyclerView.ViewHolder holder = ActivityNavigator.createHolder(activity, recyclerView, ActivityUtils.dpToPx(activity, 15.0F));
            recordAdapter.setEmptyHolder(holder);
            this.adapter = recordAdapter;
            recyclerView.setAdapter(adapter);
        } else {
            recordAdapter.setData(dataList);
        }
    }

    public final void requestRecordPage(final boolean refresh, final int page) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(this.activity.toString());
        httpRequest.setBody(ParameterDto.getPageParam(page));
        // Cache is enabled only for refresh requests, which here always ask for page 1.
        httpRequest.setCacheEnabled(refresh);
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                AppResponseDto dto = (AppResponseDto) response;
                // A null response yields a null list instead of failing on the cast.
                List list = dto == null ? null : (List) dto.data;
                onDataLoaded(refresh, list);
            }

            @Override
            public void onError(ResponseBean error) {
                showError(error);
            }
        });
        MapiRequests.getInstance().getSendRecordList(httpRequest);
    }
}
