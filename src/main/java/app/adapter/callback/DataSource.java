package app.adapter.callback;

import java.util.List;

/**
 * ItemSelector registers as a Listener and follows every setData.
 */
public interface DataSource<T> {

    void setData(List<? extends T> tList);
    T getItem(int position);
    int size();
    void addListener(Listener<T> l);

    public interface Converter<T> {

        /**
         * @return non-null ele, if return null, use ele in source list
         */
        T convert(T item);
    }

    public interface Listener<T> {

        void onDataChanged(List<T> items);
    }
}
