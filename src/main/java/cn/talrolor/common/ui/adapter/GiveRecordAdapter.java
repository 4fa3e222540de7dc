/*
 * Shows card-gift records as rows with the card's name, small image, creation time and a state
 * label. onBindHolder stores the row's position and item on the holder and then calls bindData,
 * which casts the item to CtmCardSendRecordListVo and picks the state label from it. A tap on the
 * row's item_view goes to the holder's onClick, which passes that stored position and item to the
 * public listener, if one is set. The constructor turns the empty view on and the footer off.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.game.CtmCardSendRecordListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

import app.base.util.ResourceUtils;

public class GiveRecordAdapter extends RecyclerViewAdapter {
    public GiveRecordAdapter(List list) {
        super(list);
        emptyViewEnabled = true;//到底
        footerEnabled = false;//到顶部
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    /**
     * 点击赠卡记录事件接口
     */
    public  interface OnItemClickListener {
        /**
         * position is the holder's position and object is its data, both as set in the last bind.
         */
        void onItemClick(int position, Object object);
    }
    /**
     * Optional. It may stay null, since onClick checks it before each call, and it can be assigned
     * at any time because it is read only when a tap happens.
     */
    public OnItemClickListener listener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Assigning position and data first lets both bindData() and a later click see the current
        // row.
        BaseRecyclerViewHolder dataViewHolder = (BaseRecyclerViewHolder) holder;
        dataViewHolder.position = position;
        dataViewHolder.data = dataList.get(position);
        dataViewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_give_record, parent, false);
        return new DataViewHolder(view);
    }

    public class DataViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener{
        public ImageView contentImage;
        public TextView nameText, timeText, stateText;
        public View itemLayout;
        public CtmCardSendRecordListVo mData;

        public DataViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_view);
            contentImage = itemView.findViewById(R.id.iv_content);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            stateText = itemView.findViewById(R.id.tv_state);
            // Only item_view gets the holder as its listener, so R.id.item_view is the only id
            // onClick ever receives.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void bindData(){
            this.mData = (CtmCardSendRecordListVo) data;

            nameText.setText(mData.name);

            // Loads through the adapter's context field rather than itemView's context.
            ImageLoader.loadImage(GiveRecordAdapter.this.context, mData.smallImageUrl, contentImage);

            timeText.setText(mData.createTime);
            // Three states. Successful sets enabled and not selected. Failed sets disabled and
            // does not touch selected, so a recycled holder keeps whatever selected value its last
            // bind set. Any other state sets enabled and selected.
            if(mData.isSuccessful()){ // 有接收的收卡后的状态
                stateText.setEnabled(true);
                stateText.setSelected(false);
                stateText.setText(ResourceUtils.getString(R.string.text_successfully_presented));
            }else if (mData.isFailed()){
                stateText.setEnabled(false);
                stateText.setText(ResourceUtils.getString(R.string.text_gift_failed));
            }else {
                stateText.setEnabled(true);
                stateText.setSelected(true);
                stateText.setText(ResourceUtils.getString(R.string.text_giving_away));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_view:
                    if(listener != null){
                        // The position and data passed here are the ones the last onBindHolder
                        // stored, not values read again from the list.
                        listener.onItemClick(position, data);
                    }
                    break;
            }
        }
    }
}
