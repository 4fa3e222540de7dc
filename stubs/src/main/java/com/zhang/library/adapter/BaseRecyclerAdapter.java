package com.zhang.library.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterHost;
import app.adapter.callback.DataSource;
import app.adapter.impl.ItemEventDispatcher;
import app.adapter.impl.ItemSelector;
import app.adapter.impl.ListDataSource;

import com.zhang.library.adapter.callback.SelectManager;
import com.zhang.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * Stands in for BaseRecyclerAdapter of ZhangXiaoMing's RecyclerView adapter library
 * (com.zhang.library, not served), built from the parts the app already holds: the items live in
 * a ListDataSource (getDataHolder), the selection in an ItemSelector (getSelectManager) and the
 * item click listeners in an ItemEventDispatcher (getCallbackHolder). Every setData on the data
 * holder refreshes the list. Subclasses create their holders in onCreateVHolder; each holder binds
 * itself, then onBindVHolder runs.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>>
        implements AdapterHost<T> {

    private final ListDataSource<T> dataHolder = new ListDataSource<>();
    private final ItemEventDispatcher<T> callbackHolder = new ItemEventDispatcher<>();
    private final ItemSelector<T> selectManager;

    public BaseRecyclerAdapter() {
        // The selector registers first, so it holds the new items before the list redraws.
        selectManager = new ItemSelector<>(this);
        dataHolder.addListener(new DataSource.Listener<T>() {
            @Override
            public void onDataChanged(List<T> items) {
                notifyDataSetChanged();
            }
        });
    }

    public ListDataSource<T> getDataHolder() {
        return dataHolder;
    }

    @Override
    public DataSource<T> getDataSource() {
        return getDataHolder();
    }

    @Override
    public SelectManager<T> getSelectManager() {
        return selectManager;
    }

    public ItemEventDispatcher<T> getCallbackHolder() {
        return callbackHolder;
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseRecyclerViewHolder<T> holder = onCreateVHolder(parent, viewType);
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    callbackHolder.dispatchClick(v, dataHolder.getItem(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position) {
        T data = dataHolder.getItem(position);
        holder.onBindData(data, position);
        onBindVHolder(holder, data, position);
    }

    /** Subclasses override this. */
    public BaseRecyclerViewHolder<T> onCreateVHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no view holder");
    }

    /** Extra binding after the holder's own; nothing by default. */
    public void onBindVHolder(BaseRecyclerViewHolder<T> holder, T data, int position) {
    }
}
