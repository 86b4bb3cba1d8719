/*
 * Dialog button listener that closes its own dialog, whichever button index arrives.
 */
package app.timing.ui;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(ModeFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only dismisses the dialog; the fragment argument is not kept.
        dialogInterface.dismiss();
    }
}
