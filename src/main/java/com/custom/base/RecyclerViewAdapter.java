package com.custom.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.view.ViewCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: data rows, plus an optional header row, a footer row that shows the
 * load-more state, and an empty row when there is no data.
 * <p>
 * Subclasses name their hooks in one of two ways: getViewType/onBindHolder/onCreateHolder or
 * getItemType/onBindItemHolder/onCreateItemHolder. Each name's default calls the next one, so
 * whichever a subclass overrides is used. Positions handed to the hooks are data positions.
 * <p>
 * The footer shows only while footerEnabled and useFooter are both true; the empty row while
 * emptyViewEnabled is true.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = -1001;
    public static final int TYPE_FOOTER = -1002;
    public static final int TYPE_EMPTY = -1003;

    /**
     * More pages may follow: the footer shows a spinner and no empty row is shown.
     */
    public static final int STATE_MORE = 0;
    /**
     * The last page has been loaded: the footer or the empty row shows stateText.
     */
    public static final int STATE_NO_MORE = 1;
    /**
     * Loading failed: the footer or the empty row shows stateText.
     */
    public static final int STATE_ERROR = 2;

    public List dataList;
    public Context context;

    public boolean footerEnabled = true;
    public boolean useFooter = true;
    public boolean emptyViewEnabled = false;

    public View headerView;
    public RecyclerView.ViewHolder footerHolder;
    public RecyclerView.ViewHolder emptyHolder;

    public int loadState = STATE_MORE;
    public String stateText;

    public RecyclerViewAdapter() {
        this(null);
    }

    public RecyclerViewAdapter(List list) {
        dataList = list == null ? new ArrayList() : list;
    }

    public int getViewType(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        return 0;
    }

    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no holder for view type " + viewType);
    }

    /**
     * Replaces the rows with list (kept by reference, null means none) and redraws.
     */
    public void setData(List list) {
        dataList = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    public void setItems(List list) {
        setData(list);
    }

    public void setDataList(List list) {
        setData(list);
    }

    public void updateData(List list) {
        setData(list);
    }

    public void refreshData(List list) {
        setData(list);
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    /**
     * holder takes the place of the built-in footer (it does not show the load-more state).
     */
    public void addFooterView(RecyclerView.ViewHolder holder) {
        footerHolder = holder;
        notifyDataSetChanged();
    }

    /**
     * holder takes the place of the built-in empty row (it does not show stateText).
     */
    public void setEmptyHolder(RecyclerView.ViewHolder holder) {
        emptyHolder = holder;
        notifyDataSetChanged();
    }

    public void setLoadState(int state, String text) {
        loadState = state;
        stateText = text;
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean isFooterShown() {
        return footerEnabled && useFooter && (getDataCount() > 0 || loadState != STATE_MORE);
    }

    public boolean isEmptyShown() {
        return emptyViewEnabled && getDataCount() == 0 && loadState != STATE_MORE;
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        if (hasHeader()) {
            count++;
        }
        if (isEmptyShown() || isFooterShown()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader()) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            position--;
        }
        if (position >= getDataCount()) {
            return isEmptyShown() ? TYPE_EMPTY : TYPE_FOOTER;
        }
        return getViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                ViewCollector.removeFromParent(headerView);
                return new RecyclerView.ViewHolder(headerView) {
                };
            case TYPE_FOOTER:
                return footerHolder != null ? footerHolder : new StateHolder(parent.getContext(), true);
            case TYPE_EMPTY:
                return emptyHolder != null ? emptyHolder : new StateHolder(parent.getContext(), false);
            default:
                return onCreateHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateHolder) {
            ((StateHolder) holder).bind(loadState, stateText);
            return;
        }
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_EMPTY) {
            return;
        }
        onBindHolder(holder, hasHeader() ? position - 1 : position);
    }

    /**
     * Keeps the context fields, and in a grid lets the header, footer and empty rows span the
     * whole width.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_EMPTY) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * Built-in footer (spinner while more may load, else the state text) and empty row (the state
     * text).
     */
    public static class StateHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;
        public final TextView textView;
        public final boolean footer;

        public StateHolder(Context context, boolean footer) {
            super(new LinearLayout(context));
            this.footer = footer;
            LinearLayout layout = (LinearLayout) itemView;
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            int padding = ViewCollector.dp2px(context, footer ? 12 : 40);
            layout.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context);
            int size = ViewCollector.dp2px(context, 24);
            layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
        }

        public void bind(int state, String text) {
            progressBar.setVisibility(footer && state == STATE_MORE ? View.VISIBLE : View.GONE);
            textView.setText(state == STATE_MORE ? null : text);
        }
    }
}
