/*
 * Bare RecyclerView holder that only wraps the given item view and adds no fields or binding.
 */
package cn.talrolor.common.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
