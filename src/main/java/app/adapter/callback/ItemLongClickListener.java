/*
 * Long-press callback whose boolean result ItemEventDispatcher discards.
 */
package app.adapter.callback;

import android.view.View;

public interface ItemLongClickListener<T> {
    boolean onItemLongClick(View v, T data, int position);
}
