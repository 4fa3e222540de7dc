package cn.zhengzx.quicklibrary.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that keeps its row's item and position for binding and clicks. Adapters set a_5/b_4 and
 * call b(), or set data/position and call bindData(); b() falls through to bindData() and that to
 * bindViews(), so a holder overrides whichever one it names.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public Object a_5;
    public int b_4;
    public Object data;
    public int position;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public <V extends View> V a(int id) {
        return itemView.findViewById(id);
    }

    public <V extends View> V findView(int id) {
        return a(id);
    }

    public void b() {
        bindData();
    }

    public void bindData() {
        bindViews();
    }

    public void bindViews() {
    }
}
