/*
 * Dialog button listener that opens the system screen for granting the draw-over-other-apps
 * permission, started through the stored fragment so the outcome returns to it under request code
 * 1.
 */
package app.timing.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class OverlayPermissionSettingsListener implements DialogInterface.OnClickListener {

    public final ModeFragment fragment;

    public OverlayPermissionSettingsListener(ModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        fragment.startActivityForResult(intent, 1);

    }
}
