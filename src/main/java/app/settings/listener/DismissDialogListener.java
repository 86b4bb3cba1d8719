/*
 * Dialog button listener that only dismisses the dialog; the activity passed to the constructor is
 * not kept.
 */
package app.settings.listener;

import android.content.DialogInterface;

import com.rest.phone.activity.YouthGuardianshipActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(YouthGuardianshipActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
