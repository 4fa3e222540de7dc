/*
 * Shows hot-search keywords as text rows, and a tap reports the tapped keyword and its position to
 * an optional listener. onBindHolder reads the item straight from the list, sets the keyword's
 * name and attaches a new click listener on every bind. The no-argument constructor delegates with
 * a null listener, so every instance has the footer turned off.
 */
package cn.talrolor.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.mall.GoodsHotSearchListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

public class SearchHotKeyAdapter extends RecyclerViewAdapter {

    /**
     * May be null, since the click handler checks it. It is read at tap time, so assigning it
     * after construction also works.
     */
    public OnHotKeyClickListener listener;

    public SearchHotKeyAdapter() {
        // Delegating keeps the footer setting in the one constructor that does the work.
        this(null);
    }

    public SearchHotKeyAdapter(OnHotKeyClickListener listener) {
        footerEnabled = false;
        this.listener = listener;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        HotKeyViewHolder hotKeyViewHolder = (HotKeyViewHolder) holder;
        GoodsHotSearchListVo hotKey = (GoodsHotSearchListVo) dataList.get(position);
        hotKeyViewHolder.hotKeyText.setText(hotKey.name);

        // The listener captures hotKey and position from this bind. A tap reports those values,
        // and a later rebind replaces the listener.
        hotKeyViewHolder.hotKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onHotKeyClick(hotKey, position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot_key, parent, false);
        return new HotKeyViewHolder(view);
    }

    public static class HotKeyViewHolder extends BaseRecyclerViewHolder {

        public TextView hotKeyText;

        public HotKeyViewHolder(View itemView) {
            super(itemView);
            hotKeyText = findView(R.id.tv_hot_key);
        }

        @Override
        public void bindData() {

        }
    }

    public interface OnHotKeyClickListener {
        void onHotKeyClick(GoodsHotSearchListVo hotKey, int position);
    }

}
