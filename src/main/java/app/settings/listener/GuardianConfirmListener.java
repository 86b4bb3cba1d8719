/*
 * Dialog button listener that hands its activity, as both arguments, to
 * YouthGuardianshipActivity.openOverlayPermissionSettings.
 */
package app.settings.listener;

import android.content.DialogInterface;

import com.rest.phone.activity.YouthGuardianshipActivity;

public class GuardianConfirmListener implements DialogInterface.OnClickListener {

    public final YouthGuardianshipActivity activity;

    public GuardianConfirmListener(YouthGuardianshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        YouthGuardianshipActivity.openOverlayPermissionSettings(activity, activity);
    }
}
