/*
 * Works over ViewType wrappers: each wrapper's type picks the row layout, and its id is returned
 * as the item id. Type 4098 gets its own layout and an empty holder. Every other type gets a prize
 * row that shows a selection mark and, when the wrapper holds a PrizeInfoDto, its name, image and
 * background. Tapping the prize image reports the row position and the wrapper to
 * OnPrizeClickListener.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.ViewType;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class DiceDataAdapter extends RecyclerViewAdapter {

    public DiceDataAdapter(List data) {
        super(data);
        emptyViewEnabled = true;
        footerEnabled = false;
    }

    @Override
    public int getViewType(int position) {
        // Every item must be a ViewType, or this cast throws ClassCastException.
        return ((ViewType) dataList.get(position)).type;
    }

    @Override
    public long getItemId(int position) {
        // The wrapper's id becomes the RecyclerView item id.
        return ((ViewType) dataList.get(position)).id;
    }

    public interface OnPrizeClickListener {
        void onPrizeClick(int position, Object data);
    }

    public OnPrizeClickListener listener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
        viewHolder.position = position;
        // position and data are set before bindData, which casts data.
        viewHolder.data = dataList.get(position);
        viewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // 4098: transparent placeholder item
        if (viewType == 4098) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dice_transparent, parent, false);
            return new TransparentViewHolder(view);
        } else {
            // Any type other than 4098, including 0, gets the prize layout and DataViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dice_data, parent, false);
            return new DataViewHolder(view);
        }
    }

    public class DataViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        public View contentView;
        public TextView nameView;
        public ImageView selectView;
        public ImageView iconView;

        public PrizeInfoDto prizeInfo;
        public ViewType viewType;

        public DataViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.cl_content);
            nameView = view.findViewById(R.id.tv_name);
            selectView = view.findViewById(R.id.iv_select);
            iconView = view.findViewById(R.id.iv_content);
            iconView.setOnClickListener(this);
        }

        @Override
        public void bindData() {
            viewType = (ViewType) data;
            // The cast is safe even when viewType.data is null, since casting null does not throw;
            // the null check below guards its use.
            prizeInfo = (PrizeInfoDto) viewType.data;

            // The selection mark follows isSelected on every bind, so a recycled row drops an
            // earlier mark.
            if (viewType.isSelected) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }

            // Background, name and image are set only when the wrapper carries prize data.
            if (viewType.data != null) {
                contentView.setBackgroundResource(R.mipmap.bg_xianshi_wupinkuan);
                nameView.setText(prizeInfo.getPrizeName());
                ImageLoader.loadImage(context, prizeInfo.getImageUrl(), iconView);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.iv_content:
                    if (listener != null) {
                        // data here is the ViewType wrapper, not the PrizeInfoDto; the listener
                        // unwraps it if it needs the prize.
                        listener.onPrizeClick(position, data);
                    }
                    break;
            }
        }
    }

    public class TransparentViewHolder extends BaseRecyclerViewHolder {

        public TransparentViewHolder(View view) {
            super(view);
        }

        /**
         * Placeholder rows have no views to fill.
         */
        @Override
        public void bindData() {

        }
    }
}
