/*
 * Confirm action of a dialog: it opens the camera through UserInfoActivity.openCamera for the
 * stored activity and ignores the request code passed in.
 */
package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import app.dialog.ConfirmDialog;

public class OpenCameraCallback implements ConfirmDialog.Callback {

    private final UserInfoActivity activity;

    public OpenCameraCallback(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm(int requestCode) {
        UserInfoActivity.openCamera(activity);
    }
}
