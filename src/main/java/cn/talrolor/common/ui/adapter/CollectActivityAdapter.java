/*
 * Shows DebrisCollectionDto entries with a title and a small image. A row's background is marked
 * selected when the adapter's SelectManager reports its position as selected. Selection mode is
 * fixed to SINGLE when the adapter is built.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.common.data.model.DebrisCollectionDto;
import cn.huidukeji.summonstrike.R;

import com.zhang.library.adapter.BaseRecyclerAdapter;
import com.zhang.library.adapter.callback.SelectManager;
import com.zhang.library.adapter.viewholder.base.BaseRecyclerViewHolder;

public class CollectActivityAdapter extends BaseRecyclerAdapter<DebrisCollectionDto> {

    public CollectActivityAdapter() {
        // The selection mode is set once here, before any rows are bound.
        getSelectManager().setSelectMode(SelectManager.SelectMode.SINGLE);
    }

    @Override
    public BaseRecyclerViewHolder<DebrisCollectionDto> onCreateVHolder(ViewGroup parent, int viewType) {
        return new CollectViewHolder(parent, R.layout.item_collect_activity);
    }

    @Override
    public void onBindVHolder(BaseRecyclerViewHolder<DebrisCollectionDto> holder, DebrisCollectionDto data, int position) {
    }

    public class CollectViewHolder extends BaseRecyclerViewHolder<DebrisCollectionDto> {

        public ImageView contentBgView;
        public ImageView contentView;
        public TextView nameView;
        public Context context;

        public CollectViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            // The context is taken from the parent so ImageLoader can load images during binding.
            this.context = parent.getContext();
        }

        @Override
        public void onFindViews() {
            contentBgView = findView(R.id.iv_content_bg);
            contentView = findView(R.id.iv_content);
            nameView = findView(R.id.tv_name);
        }

        @Override
        public void onBindData(DebrisCollectionDto data, int position) {
            nameView.setText(data.getTitle());
            ImageLoader.loadImage(context, data.getSmallImgUrl(), contentView);
            // Selection state is read from the owning adapter's SelectManager on each bind rather
            // than stored in the item.
            boolean selected = getAdapter().getSelectManager().isSelected(position);
            contentBgView.setSelected(selected);
        }
    }

}
