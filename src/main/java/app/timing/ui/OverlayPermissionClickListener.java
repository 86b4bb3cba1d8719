/*
 * Dialog button handler that opens the system screen where overlay permission is granted.
 */
package app.timing.ui;

import android.content.DialogInterface;
import android.content.Intent;

public class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final ModeFragment home;

    public OverlayPermissionClickListener(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        // Request code 1 is what the fragment receives in onActivityResult when the user returns.
        this.home.startActivityForResult(intent, 1);
    }
}
