/*
 * Dialog button listener whose click handler only dismisses the dialog that reported the click.
 */
package app.timing.ui;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {


    public DialogDismissListener(ModeFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
