/*
 * Confirm action of a dialog: it opens the gallery through UserInfoActivity.openGallery for the
 * stored activity and ignores the request code passed in.
 */
package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import app.dialog.ConfirmDialog;

public class OpenGalleryCallback implements ConfirmDialog.Callback {

    private final UserInfoActivity activity;

    public OpenGalleryCallback(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm(int requestCode) {
        UserInfoActivity.openGallery(activity);
    }
}
