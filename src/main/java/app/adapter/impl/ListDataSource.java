/*
 * Holds the list behind an adapter, optionally passes each incoming element through a Converter,
 * and pushes each new list to registered listeners such as ItemSelector. setData replaces the list
 * and hands listeners a fresh copy, so a listener can keep or change what it receives without
 * touching the source's own list.
 */
package app.adapter.impl;

import app.adapter.callback.DataSource;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ListDataSource<T> implements DataSource<T> {
    public List<T> items;

    public DataSource.Converter<T> converter;

    public List<DataSource.Listener<T>> listeners = new ArrayList<>();

    public ListDataSource() {
        this.items = new ArrayList<>();
    }

    @Override
    public void addListener(Listener<T> l) {
        // Null and already registered listeners are skipped, so each listener hears a change once.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * An empty input installs a new empty list; otherwise convertAll's result becomes the list,
     * which without a converter is the caller's own list object.
     */
    public void setData(List<? extends T> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            items = new ArrayList<T>();
        } else {
            items = convertAll(elements);
        }
        List<T> clone = new ArrayList<>(items);
        ListIterator<DataSource.Listener<T>> iter = listenerIterator();
        while (iter.hasNext()) {
            iter.next().onDataChanged(clone);
        }
    }

    @Override
    public T getItem(int position) {
        return CollectionUtils.getItem(items, position);
    }

    public final ListIterator<Listener<T>> listenerIterator() {
        return listeners.listIterator();
    }
    public final T convert(T item) {
        if (converter == null) {
            return item;
        }
        T e = converter.convert(item);
        // A null from the converter falls back to the original element.
        return (e != null) ? e : item;
    }

    public final List<T> convertAll(List<? extends T> elements) {
        if (converter == null) {
            return (List<T>) elements;
        }
        if (CollectionUtils.isEmpty(elements)) {
            return new ArrayList<>();
        }
        List<T> src = new ArrayList<>(elements.size());
        for (T element: elements) {
            src.add(convert(element));
        }
        return src;
    }

    @Override
    public int size() {
        return CollectionUtils.size(items);
    }


}
