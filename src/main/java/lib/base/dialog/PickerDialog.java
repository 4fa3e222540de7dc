/*
 * show builds its labels from the current list when it is called, and the click handler reads that
 * same list by index. So the list must keep its size and order while the dialog is open, or a tap
 * reaches a different item or goes out of range.
 */
package lib.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import lib.base.callback.ItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of items, each shown by its toString(). Tapping one closes the dialog and
 * passes the item to the select listener.
 */
public class PickerDialog<T> {

    public final Activity activity;
    public List<T> data = new ArrayList<>();
    public ItemCallback onSelectListener;

    public PickerDialog(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnSelectListener(ItemCallback listener) {
        this.onSelectListener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[data.size()];
        for (int i = 0; i < labels.length; i++) {
            // String.valueOf turns a null item into the label "null" instead of throwing.
            labels[i] = String.valueOf(data.get(i));
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onSelectListener != null) {
                            // which is the tapped label's position, and it matches data because
                            // labels were built in list order; with no listener set the tap only
                            // dismisses.
                            onSelectListener.onCallback(data.get(which));
                        }
                    }
                })
                .show();
    }
}
