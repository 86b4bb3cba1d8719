package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import app.dialog.ConfirmDialog;

public class UserInfoDismissCallback implements ConfirmDialog.Callback {

    private final UserInfoActivity activity;

    public UserInfoDismissCallback(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm(int requestCode) {
        UserInfoActivity.openGallery(activity);
    }
}
