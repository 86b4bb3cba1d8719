package app.settings.listener;

import android.content.DialogInterface;

import com.rest.phone.activity.YouthGuardianshipActivity;

/**
 * Closes the dialog. The activity argument is not kept.
 */
public class GuardianDismissListener implements DialogInterface.OnClickListener {

    public GuardianDismissListener(YouthGuardianshipActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
