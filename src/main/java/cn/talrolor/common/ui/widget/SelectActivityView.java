/*
 * Shows collectible activities in a two-column grid. Tapping an item marks it selected through the
 * adapter's select manager and enables the next button. Pressing next hands the selected item to
 * the listener, or shows a toast asking for a choice when nothing is selected. The adapter is
 * created lazily and shared by initViews and setActivityList.
 */
package cn.talrolor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.callback.ItemClickListener;
import app.common.ToastUtils;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.DebrisCollectionDto;
import cn.talrolor.common.ui.adapter.CollectActivityAdapter;
import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

import java.util.List;

public class SelectActivityView extends BaseAppView {

    public CollectActivityAdapter adapter;
    public TextView nextButton;
    @Nullable
    public OnActivitySelectedListener callback;

    public SelectActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item-click handler is attached once, when the adapter is created, and
     * notifyDataSetChanged redraws the whole grid so the new selection state shows.
     */
    private CollectActivityAdapter getAdapter() {

        if (adapter == null) {

            adapter = new CollectActivityAdapter();

            adapter.getCallbackHolder().setItemClickCallback(new ItemClickListener<DebrisCollectionDto>() {
                @Override
                public void onItemClick(View v, DebrisCollectionDto data, int position) {

                    adapter.getSelectManager().setSelected(data, true);
                    adapter.notifyDataSetChanged();

                    // The button is enabled after the first pick. Nothing here disables it again,
                    // not even setActivityList replacing the data.
                    nextButton.setEnabled(true);
                }
            });
        }

        return adapter;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {

        nextButton = findViewById(R.id.tv_next);

        nextButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(getAdapter());

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_select_activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_next:

                // Reads the adapter field directly. This works because onClick is only registered
                // in initViews, which has already created the adapter through getAdapter.
                DebrisCollectionDto selectedActivity = adapter.getSelectManager().getSelected();
                // With no selection the listener is not called, and only the toast appears.
                if (selectedActivity == null) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.text_select_reward));
                } else if (callback != null) {
                    callback.onActivitySelected(selectedActivity);
                }

                break;
        }
    }

    public void setActivityList(List<DebrisCollectionDto> activityList) {

        // Safe to call before or after initViews, because getAdapter creates the adapter on
        // demand.
        getAdapter().getDataHolder().setData(activityList);
    }

    public void setCallback(@Nullable OnActivitySelectedListener onActivitySelectionListener) {

        this.callback = onActivitySelectionListener;
    }

    public interface OnActivitySelectedListener {

        void onActivitySelected(DebrisCollectionDto selectedActivity);
    }
}
