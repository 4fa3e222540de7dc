/*
 * Uses a single row type in which each row shows "Item position: N" for its index. Tapping the
 * name passes that position and the raw item to OnItemClickListener. Items are bound through the
 * holder, with the empty view on and the footer off.
 */
package cn.talrolor.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class DataAdapter extends RecyclerViewAdapter {

    public OnItemClickListener listener;

    public DataAdapter(List data) {
        super(data);
        emptyViewEnabled = true;
        footerEnabled = false;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
        viewHolder.position = position;
        // position and data are set before bindData; bindData uses position, and onClick uses
        // both.
        viewHolder.data = dataList.get(position);
        viewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_data, parent, false);
        return new DataViewHolder(view);
    }

    public class DataViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        public TextView nameView;

        public DataViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            nameView.setOnClickListener(this);
        }

        @Override
        public void bindData() {
            // The item itself is not displayed, only its index: the fourth row reads "Item
            // position: 3".
            nameView.setText("Item position: " + position);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.tv_name:
                    if (listener != null) {
                        // Nothing happens when no listener is set.
                        listener.onItemClick(position, data);
                    }
                    break;
            }
        }
    }
}
