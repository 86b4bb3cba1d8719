/*
 * Dialog button handler that sends the user to the system screen for granting the
 * draw-over-other-apps permission.
 */
package app.settings.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.rest.phone.activity.YouthGuardianshipActivity;

/**
 * 弹出悬浮窗权限设置界面
 */
public class OverlayPermissionDialogListener implements DialogInterface.OnClickListener {

    private final YouthGuardianshipActivity activity;

    public OverlayPermissionDialogListener(YouthGuardianshipActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

        // Request code 1 identifies this return in the activity's onActivityResult.
        activity.startActivityForResult(overlayIntent, 1);
    }
}
