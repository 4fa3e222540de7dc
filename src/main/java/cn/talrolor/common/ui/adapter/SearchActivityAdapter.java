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
 * Activity image list. Tapping an image passes the outer a_5 to that item's own onClick.
 */
public class SearchActivityAdapter extends RecyclerViewAdapter {
    @Override
    public int e(int position) {
        return 0;
    }

    @Override
    public void l(RecyclerView.ViewHolder holder, int position) {

        ActivityViewHolder viewHolder = (ActivityViewHolder) holder;

        // Binding happens here, not in the holder's b(), which stays empty.
        ResourceSiteListVo data = (ResourceSiteListVo) c.get(position);

        ImageLoader.loadImage(a_5, data.pic, viewHolder.image);

        // A new listener replaces the old one on each bind. It captures this bind's data, so a
        // recycled view opens its current item.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onClick(a_5);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder m(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_activity, parent, false);
        return new ActivityViewHolder(view);
    }

    public static class ActivityViewHolder extends BaseRecyclerViewHolder{

        public ImageView image;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            image = a(R.id.iv_content);
        }

        @Override
        public void b() {

        }

    }
}
