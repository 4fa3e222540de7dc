/*
 * Supplies items and views to a VerticalBannerView: the view asks getCount, builds views with
 * createView and fills them with bindView and getItem. setData swaps the list and tells the single
 * registered listener to refresh.
 */
package app.banner;

import android.view.View;

import cn.brivirix.verticalbannerview.VerticalBannerView;

import java.util.List;

public abstract class BannerAdapter<T> {
    public List<T> items;
    public OnDataChangedListener listener;

    public BannerAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        // A null list counts as empty, so callers see 0 instead of a crash.
        return items == null ? 0 : items.size();
    }

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View view, T item);

    /**
     * Unlike getCount, this does not guard against a null list, and index must be below
     * getCount().
     */
    public T getItem(int index) {
        return items.get(index);
    }

    public void notifyDataChanged() {
        if (listener != null) listener.onChanged();
    }

    public void setData(List<T> items) {
        this.items = items;
        notifyDataChanged();
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangedListener {
        void onChanged();
    }

}
