package app.timing.ui;

import android.content.DialogInterface;

public class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public DismissDialogListener2(ModeFragment homeFragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only dismisses the dialog; the fragment argument is not kept.
        dialogInterface.dismiss();
    }
}
