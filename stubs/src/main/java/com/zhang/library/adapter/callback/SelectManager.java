package com.zhang.library.adapter.callback;

/**
 * Stands in for SelectManager of ZhangXiaoMing's RecyclerView adapter library (com.zhang.library,
 * not served). app.adapter.impl.ItemSelector implements it.
 */
public interface SelectManager<T> {

    /** The selected item, in the single select modes. */
    T getSelected();

    /** Selects or deselects item, as the mode allows. */
    void setSelected(T item, boolean select);

    void setSelectMode(SelectMode selectMode);

    /** Whether the item at position is selected. */
    boolean isSelected(int position);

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
