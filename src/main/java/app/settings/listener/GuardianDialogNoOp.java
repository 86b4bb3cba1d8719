/*
 * Dialog button listener whose click does nothing; the activity given to it is ignored.
 */
package app.settings.listener;

import android.content.DialogInterface;

import com.rest.phone.activity.YouthGuardianshipActivity;

public class GuardianDialogNoOp implements DialogInterface.OnClickListener {
    public GuardianDialogNoOp(YouthGuardianshipActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
