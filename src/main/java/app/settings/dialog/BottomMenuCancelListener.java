/*
 * The cancel row's click handler, which closes the sheet's dialog.
 */
package app.settings.dialog;

import android.view.View;

/**
 * The sheet's cancel row: closes the sheet.
 */
public class BottomMenuCancelListener implements View.OnClickListener {

    public final BottomMenu menu;

    public BottomMenuCancelListener(BottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // menu.dialog must be set before the row can be clicked.
        menu.dialog.dismiss();
    }
}
