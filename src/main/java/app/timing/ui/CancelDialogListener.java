/*
 * Dialog button handler that only dismisses its dialog; the fragment passed in is not kept.
 */
package app.timing.ui;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(ModeFragment homeFragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
