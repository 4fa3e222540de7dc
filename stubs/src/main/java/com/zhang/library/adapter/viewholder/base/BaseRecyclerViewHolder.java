package com.zhang.library.adapter.viewholder.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhang.library.adapter.BaseRecyclerAdapter;

/**
 * Stands in for BaseRecyclerViewHolder of ZhangXiaoMing's RecyclerView adapter library
 * (com.zhang.library, not served). Inflates its item layout and finds its views at once
 * (onFindViews); onBindData fills them for one item.
 */
public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    private BaseRecyclerAdapter<T> adapter;

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        onFindViews();
    }

    public void onFindViews() {
    }

    public void onBindData(T data, int position) {
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    /** The adapter that created this holder; null for holders made by other adapters. */
    public BaseRecyclerAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseRecyclerAdapter<T> adapter) {
        this.adapter = adapter;
    }
}
