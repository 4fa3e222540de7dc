/*
 * Tracks which items of an adapter's list are selected under one of four select modes, and tells
 * listeners of each selection and deselection. The constructor subscribes to the host's data
 * source, so each setData there arrives through onDataChanged, which replaces the local item copy
 * and clears the selection. setSelectMode has to be called before setSelected or setSelectedAt.
 * Selection is keyed by object identity, so equal but distinct items are tracked separately.
 */
package app.adapter.impl;

import app.adapter.AdapterHost;
import app.adapter.callback.DataSource;
import app.util.CollectionUtils;

import com.zhang.library.adapter.callback.SelectManager;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemSelector<T> implements SelectManager<T>, DataSource.Listener<T> {

    /**
     * Identity map used as a set; only its keys are ever read.
     */
    public final Map<T,String> selected = new IdentityHashMap<>();

    public AdapterHost<T> adapter;

    public List<T> items;

    public SelectManager.SelectMode selectMode;
    public final List<OnSelectChangeListener<T>> listeners = new ArrayList<>();

    public ItemSelector(AdapterHost<T> adapter) {
        this.adapter = adapter;
        adapter.getDataSource().addListener(this);
    }

    // returns the selected item; only for single select modes
    @Override
    public T getSelected() {
        if (!getSelectMode().isSingleType()) {
            throw new UnsupportedOperationException("Unsupported for multiple select mode");
        }
        // selectSingle leaves at most one key, so the first key is the selection; null when
        // nothing is selected.
        T item = null;
        Iterator<T> iter = selected.keySet().iterator();
        if (iter.hasNext()) {
            item = iter.next();
        }
        return item;
    }

    @Override
    public void setSelected(T selection, boolean select) {
        if (selection == null) {
            return;
        }
        // setSelectMode must set a mode first; a switch on a null mode throws NullPointerException.
        switch (selectMode) {
            case SINGLE:
                if (select) {
                    selectSingle(selection);
                } else {
                    // Listeners hear a deselection even when the item was not selected.
                    selected.remove(selection);
                    notifyDeselected(selection);
                }
                break;
            // Deselect requests are ignored here, so apart from a data change the selection
            // changes only when another item is selected.
            case SINGLE_MUST_ONE:
                if (select) {
                    selectSingle(selection);
                }
                break;
            case MULTIPLE:
                if (select) {
                    selectMultiple(selection);
                } else {
                    selected.remove(selection);
                    notifyDeselected(selection);
                }
                break;
            case MULTIPLE_MUST_ONE:
                if (select) {
                    selectMultiple(selection);
                } else {
                    // With one or no item selected the request is dropped, so the last selection
                    // stays in place.
                    if (selected.size() > 1) {
                        selected.remove(selection);
                        notifyDeselected(selection);
                    } else {
                        // can't deselect the only one
                    }
                }
                break;
        }
    }

    @Override
    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public boolean isSelected(int position) {
        T item = CollectionUtils.getItem(items, position);
        return isItemSelected(item);
    }

    @Override
    public void onDataChanged(List<T> items) {
        setItems(items);
    }

    public SelectManager.SelectMode getSelectMode() {
        return selectMode;
    }

    public boolean isItemSelected(T item) {
        if (item == null) {
            return false;
        }
        return selected.containsKey(item);
    }

    /**
     * created is true for a selection and false for a deselection; listeners run in registration
     * order on the calling thread.
     */
    public final void notifyListeners(T selection, boolean created) {
        for (OnSelectChangeListener<T> l: listeners) {
            l.onSelectChange(selection, created);
        }
    }

    public final void notifySelected(T selected) {
        if (selected == null) {
            return;
        }
        notifyListeners(selected, true);
    }

    public final void notifyDeselected(T deselected) {
        if (deselected == null) {
            return;
        }
        notifyListeners(deselected, false);
    }

    /**
     * Selecting an already selected item keeps a single key but notifies listeners again.
     */
    public final void selectMultiple(T select) {
        selected.put(select, "");
        notifySelected(select);
    }

    public final void selectSingle(T select) {
        // Each selected item, including one that is about to be selected again, gets a deselect
        // notification before the new selection is announced; with {A} selected, selectSingle(A)
        // sends deselect A, then select A.
        Iterator<T> iter = selected.keySet().iterator();
        while (iter.hasNext()) {
            T t = iter.next();
            notifyDeselected(t);
            iter.remove();
        }
        selected.clear();
        selected.put(select, "");
        notifySelected(select);
    }

    public void setItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        // Clearing sends no deselect notifications, so listeners only hear of the automatic
        // selection below.
        selected.clear();
        // The first item is picked so that SINGLE_MUST_ONE starts with a selection; if getItem
        // yields null, setSelected does nothing.
        if (getSelectMode() == SelectManager.SelectMode.SINGLE_MUST_ONE) {
            setSelectedAt(0, true);
        }
    }

    /**
     * Maps a position in the local copy to its item and applies setSelected, which ignores a null
     * item.
     */
    public void setSelectedAt(int position, boolean selected) {
        T e = CollectionUtils.getItem(items, position);
        setSelected(e, selected);
    }



}
