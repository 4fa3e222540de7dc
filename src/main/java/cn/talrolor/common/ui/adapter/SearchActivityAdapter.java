/*
 * Binds each ResourceSiteListVo's pic into an image row, doing all binding in onBindHolder rather
 * than in the holder. Each bind gives the image a new click listener that captures this row's
 * item, so a recycled holder always acts on the item it was last bound to. There is no
 * constructor, so the base class defaults apply.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

/**
 * Activity image list. Tapping an image passes the adapter's context to that item's own onClick.
 */
public class SearchActivityAdapter extends RecyclerViewAdapter {
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {

        // Holds because onCreateHolder only ever creates ActivityViewHolder.
        ActivityViewHolder viewHolder = (ActivityViewHolder) holder;

        // Binding happens here, not in the holder's bindData(), which stays empty.
        ResourceSiteListVo data = (ResourceSiteListVo) dataList.get(position);

        ImageLoader.loadImage(context, data.pic, viewHolder.image);

        // Replaces any listener from an earlier bind. The item captured here is the one this bind
        // read from the list.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onClick(context);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_activity, parent, false);
        return new ActivityViewHolder(view);
    }

    public static class ActivityViewHolder extends BaseRecyclerViewHolder{

        public ImageView image;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            image = findView(R.id.iv_content);
        }

        @Override
        public void bindData() {

        }

    }
}
