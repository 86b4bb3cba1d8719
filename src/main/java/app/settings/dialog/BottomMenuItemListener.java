/*
 * The click handler bound to one sheet row, pairing the row's index with its listener.
 */
package app.settings.dialog;

import android.view.View;

/**
 * An item row of the sheet: runs the item's listener with its index, then closes the sheet.
 */
public class BottomMenuItemListener implements View.OnClickListener {

    public final BottomMenu menu;
    public final BottomMenu.OnItemClickListener listener;
    /**
     * The value passed to the listener. BottomMenu's rows use 1-based indices.
     */
    public final int index;

    public BottomMenuItemListener(BottomMenu menu, BottomMenu.OnItemClickListener listener, int index) {
        this.menu = menu;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The listener runs while the sheet is still showing. If it throws, dismiss is never
        // reached and the sheet stays open.
        listener.onConfirm(index);
        menu.dialog.dismiss();
    }
}
