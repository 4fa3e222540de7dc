package com.zhang.library.adapter.callback;

/**
 * Stands in for SelectManager of ZhangXiaoMing's RecyclerView adapter library (com.zhang.library,
 * not served), with the short names the app's code was built against. app.adapter.impl.ItemSelector
 * implements it; the readable names delegate to the short ones.
 */
public interface SelectManager<T> {

    /** The selected item, in the single select modes. */
    T a();

    /** Selects or deselects item, as the mode allows. */
    void b(T item, boolean select);

    void c(SelectMode selectMode);

    /** Whether the item at position is selected. */
    boolean d(int position);

    default void setSelectMode(SelectMode selectMode) {
        c(selectMode);
    }

    default boolean isSelected(int position) {
        return d(position);
    }

    default void setSelected(T item, boolean select) {
        b(item, select);
    }

    default T getSelected() {
        return a();
    }

    enum SelectMode {
        SINGLE, SINGLE_MUST_ONE, MULTIPLE, MULTIPLE_MUST_ONE;

        public boolean isSingleType() {
            return this == SINGLE || this == SINGLE_MUST_ONE;
        }
    }

    /** Told of each item that becomes selected (true) or deselected (false). */
    interface OnSelectChangeListener<T> {
        void onSelectChange(T item, boolean selected);
    }
}
