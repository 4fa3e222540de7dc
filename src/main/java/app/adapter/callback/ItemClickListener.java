/*
 * Callback given the clicked view, its item and that item's position.
 */
package app.adapter.callback;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View v, T data, int position);
}
