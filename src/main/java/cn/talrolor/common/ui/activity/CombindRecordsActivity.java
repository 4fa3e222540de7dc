/*
 * Shows a paged list of compound records and opens the submit screen for a tapped record. initData
 * loads page 1 with a page size of 5. The first scroll to the end switches to a size of 10 and
 * reloads page 1 as a refresh, and later scrolls request the next page. Pull-to-refresh and a
 * CombindRecordsEvent on the EventBus both reload page 1. pageIndex, pageSize and dataList are
 * inherited from UIRecyclerViewActivity and shared by the loaders and createAdapter, which builds
 * the adapter once and afterwards only updates it.
 */
package cn.talrolor.common.ui.activity;

import app.card.flow.ActivityNavigator;
import app.api.mapi.MapiRequests;
import app.common.ActivityUtils;
import app.http.HttpRequest;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.response.ResponseCallback;

import cn.talrolor.common.data.event.CombindRecordsEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.PageBean;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.mall.GoodsCompoundRecordListVo;
import cn.talrolor.common.ui.activity.base.UIRecyclerViewActivity;
import cn.talrolor.common.ui.adapter.CombindRecordAdapter;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CombindRecordsActivity extends UIRecyclerViewActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, CombindRecordsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Null until the first createAdapter call, and that null is what makes createAdapter build
     * instead of update.
     */
    public CombindRecordAdapter recordAdapter;

    @Override
    public void initData() {
        // Must be set before the first request, because requestRecords copies pageSize into the
        // page query.
        pageSize = 5;
        requestRecords(true, 1);
    }

    @Override
    public void initViews() {
        super.initViews();
        TitleNavigationbar titleNavigationbar = findViewById(R.id.titlebar);
        titleNavigationbar.setDelegate(new TitleNavigationbar.Delegate() {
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
        recyclerView.setOnLoadingListener(() -> {
            // Example: after the first load pageIndex is 1 and pageSize is 5. Scrolling to the end
            // sets the size to 10 and fetches page 1 again as a refresh, so the list is replaced
            // by up to 10 items. Asking for page 2 at size 10 would start at item 11 and leave out
            // items 6 to 10.
            if (pageIndex == 1 && CombindRecordsActivity.this.pageSize == 5) {
                // 更新加载量
                CombindRecordsActivity.this.pageSize = 10;
                requestRecords(true, pageIndex);
            } else {
                // Every later scroll to the end asks for the page after pageIndex at the current
                // size, with refresh false.
                requestRecords(false, pageIndex + 1);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initLayout() {
        // Pull-to-refresh restarts at page 1 but keeps the current pageSize, which is 5 or 10.
        swipeRefreshLayout.setOnRefreshListener(() -> requestRecords(true, 1));
    }

    @Override
    public void createAdapter() {
        if (recordAdapter == null) {
            recordAdapter = new CombindRecordAdapter(dataList);
            // The footer is created with a size of 15dp, converted to pixels for this device.
            RecyclerView.ViewHolder footerHolder = ActivityNavigator.createFooter(activity, recyclerView, ActivityUtils.dpToPx(activity, 15.0F));
            recordAdapter.addFooterView(footerHolder);
            adapter = recordAdapter;
            recyclerView.setAdapter(adapter);
            // A tap opens CommitDataActivity in record mode with that item's makeUpId.
            recordAdapter.setListener((position, item) -> {
                CommitDataActivity.startWithId(activity, item.makeUpId);
            });
        } else {
            // The existing adapter is reused, so the footer and click listener added on first
            // creation stay in place.
            recordAdapter.updateData(dataList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_combind_records;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because registration only happens in onStart, so this instance may not be
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread and reloads from page 1 whenever a CombindRecordsEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(CombindRecordsEvent event) {
        requestRecords(true, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times in one activity lifetime, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds a page query from page and the current pageSize and sends it through
     * getMakeUpRecordList. The resulting list is passed to onDataLoaded with the same refresh
     * flag, and errors go to showError.
     */
    public final void requestRecords(final boolean refresh, int page) {
        ParameterDto parameterDto = new ParameterDto();
        PageBean pageBean = new PageBean();
        parameterDto.pageQueryReq = pageBean;
        pageBean.page = page;
        pageBean.pageSize = pageSize;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(this.activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(parameterDto));
        // Caching is enabled only for refresh loads; load-more requests have refresh set to false.
        httpRequest.setCacheEnabled(refresh);
        httpRequest.setCallback(new ResponseCallback<AppResponseDto<List<GoodsCompoundRecordListVo>>>() {
            @Override
            public void onSuccess(@Nullable AppResponseDto<List<GoodsCompoundRecordListVo>> data) {
                // A null response becomes a null list instead of throwing.
                List<GoodsCompoundRecordListVo> list = data == null ? null : data.data;
                onDataLoaded(refresh, list);
            }

            @Override
            public void onError(@NonNull ResponseBean bean) {
                showError(bean);
            }
        });
        MapiRequests.getInstance().getMakeUpRecordList(httpRequest);
    }
}
