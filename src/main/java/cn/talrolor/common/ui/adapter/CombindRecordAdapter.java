/*
 * Shows GoodsCompoundRecordListVo records, each with a picture, the goods name and a success or
 * failed title. Whether the submit button and the description show depends on the record's type
 * and state. onBindHolder copies the position and item into the holder before bindData, so the
 * holder can read them. A tap on submit passes the row position and record to OnSubmitListener.
 * There is one row type, and the empty view is enabled.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.mall.GoodsCompoundRecordListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class CombindRecordAdapter extends RecyclerViewAdapter {

    public OnSubmitListener listener;

    public CombindRecordAdapter(List data) {
        super(data);
        emptyViewEnabled = true;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(int position, GoodsCompoundRecordListVo compoundRecord);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
        // position and data must be set before bindData, which reads data; the click handler later
        // reads position.
        viewHolder.position = position;
        viewHolder.data = dataList.get(position);
        viewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_combind_record, parent, false);
        return new DataViewHolder(view);
    }

    public class DataViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        public final ImageView iconView;
        public final TextView nameView;
        public final TextView stateView;
        public final TextView descView;
        public final TextView submitView;

        public GoodsCompoundRecordListVo compositeRecord;

        public DataViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_content);
            nameView = view.findViewById(R.id.tv_name);
            stateView = view.findViewById(R.id.tv_state);
            descView = view.findViewById(R.id.tv_desc);
            submitView = view.findViewById(R.id.tv_submit);
            submitView.setOnClickListener(this);
        }

        @Override
        public void bindData() {
            // Kept on the holder so onClick reports the record that was last bound.
            compositeRecord = (GoodsCompoundRecordListVo) data;
            ImageLoader.loadImage(context, compositeRecord.pic, iconView);
            nameView.setText(compositeRecord.goodsName);

            if (compositeRecord.isCompositeFailed()) {
                // Any record that is not failed gets the success title, whether or not
                // isCompositeSuccess is true.
                stateView.setText(ResourceUtils.getString(R.string.dialog_composite_title_failed));
            } else {
                stateView.setText(ResourceUtils.getString(R.string.dialog_composite_title_success));
            }

            // The selected state mirrors failure, so the title's selected styling applies only to
            // failed records.
            stateView.setSelected(compositeRecord.isCompositeFailed());

            // H5 records never show the submit button or the description, whatever their state.
            if (compositeRecord.isH5Type()) {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                submitView.setVisibility(View.INVISIBLE);
                descView.setVisibility(View.GONE);
            } else {
                // For records that are not H5: success shows only the submit button; not success
                // but exchanged shows only the description; neither hides both.
                if (compositeRecord.isCompositeSuccess()) {
                    submitView.setVisibility(View.VISIBLE);
                    descView.setVisibility(View.GONE);
                } else {
                    if (compositeRecord.isExchanged()) {
                        submitView.setVisibility(View.INVISIBLE);
                        descView.setVisibility(View.VISIBLE);
                    } else {
                        submitView.setVisibility(View.INVISIBLE);
                        descView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                // Only the submit view has this holder as its click listener.
                case R.id.tv_submit:
                    if (listener != null) {
                        listener.onSubmit(position, compositeRecord);
                    }
                    break;
            }
        }
    }
}
