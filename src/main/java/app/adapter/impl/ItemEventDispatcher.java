/*
 * Fans item click and long-click events out to listener lists, calling each listener in the order
 * it was added. Click listeners are added through setItemClickCallback, which creates the list on
 * first use; the long-click list is reached only through its public field.
 */
package app.adapter.impl;

import android.view.View;

import app.adapter.callback.ItemClickListener;
import app.adapter.callback.ItemLongClickListener;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemEventDispatcher<T> {

    public List<ItemClickListener<T>> clickListeners;
    public List<ItemLongClickListener<T>> longClickListeners;

    /**
     * Duplicates are not filtered, so adding the same listener twice calls it twice per click.
     */
    public void setItemClickCallback(ItemClickListener<T> clickListener) {
        if (clickListeners == null) {
            clickListeners = new ArrayList<>();
        }
        clickListeners.add(clickListener);
    }

    public void dispatchClick(View view, T item, int position) {
        if (CollectionUtils.isEmpty(clickListeners)) {
            return;
        }
        for (ItemClickListener<T> l : clickListeners) {
            l.onItemClick(view, item, position);
        }
    }

    /**
     * Returns true whenever the long-click list holds a listener, whatever each listener returns;
     * returns false only when CollectionUtils.isEmpty reports the list empty.
     */
    public boolean dispatchLongClick(View view, T item, int position) {
        if (CollectionUtils.isEmpty(longClickListeners)) {
            return false;
        }
        for (ItemLongClickListener<T> l : longClickListeners) {
            l.onItemLongClick(view, item, position);
        }
        return true;
    }

}
