/*
 * Shows advert rows, each with an icon loaded from the item's pic and its title, both bound
 * directly in onBindHolder. Each bind sets a new click listener on the whole row. That listener
 * forwards the clicked view, the item and the bind-time position to the listener field, if it is
 * set. The constructor turns the footer off.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

public class TreasureAdvertAdapter extends RecyclerViewAdapter {

    public TreasureAdvertAdapter() {
        footerEnabled = false;
    }

    /**
     * May be null, since it is checked at tap time. It can be set through setListener or by direct
     * assignment.
     */
    public OnAdvertClickListener listener;

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        AdvertViewHolder viewHolder = (AdvertViewHolder) holder;
        ResourceSiteListVo data = (ResourceSiteListVo) dataList.get(position);

        ImageLoader.loadImage(context, data.pic, viewHolder.image);
        viewHolder.titleText.setText(data.title);

        // A new listener per bind replaces the previous one, so a recycled row reports the item
        // and position it was last bound with.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdvertClick(v, data, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new AdvertViewHolder(parent, R.layout.item_treasure_advert);
    }

    public void setListener(OnAdvertClickListener listener) {
        this.listener = listener;
    }

    public static class AdvertViewHolder extends BaseRecyclerViewHolder{

        public ImageView image;
        public TextView titleText;

        public AdvertViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            image = findView(R.id.iv_advert_icon);
            titleText = findView(R.id.tv_advert_name);
        }

        @Override
        public void bindData() {
        }
    }

    /**
     * The view passed to the callback is the row's itemView, because that is the only view given
     * this listener.
     */
    public interface OnAdvertClickListener {
        void onAdvertClick(View view, ResourceSiteListVo data, int position);
    }
}
