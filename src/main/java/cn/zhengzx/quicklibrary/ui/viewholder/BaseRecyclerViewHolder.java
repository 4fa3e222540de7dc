package cn.zhengzx.quicklibrary.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that keeps its row's item and position for binding and clicks. Adapters set data/position
 * and call bindData(), which falls through to bindViews(), so a holder overrides whichever one it
 * names.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public Object data;
    public int position;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    public void bindData() {
        bindViews();
    }

    public void bindViews() {
    }
}
