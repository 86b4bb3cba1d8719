/*
 * Handles the nickname input dialog. It shows the new name at once, then restores the user from
 * the saved session token and lets NicknameUpdateObserver save the name.
 */
package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;
import com.tencent.mmkv.MMKV;

import cn.leancloud.AVUser;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 修改用户昵称
 */
public class UserNameChangeListener implements MaterialDialog.InputCallback {

    private final UserInfoActivity activity;

    public UserNameChangeListener(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        // 设置内容
        activity.nickNameText.setText(charSequence);

        // 用保存的登录会话获取用户后更新昵称
        String nickName = charSequence.toString();
        // The label is already set before this call, so it shows the new name even if the restore
        // or the save later fails.
        AVUser.becomeWithSessionTokenInBackground(MMKV.defaultMMKV().decodeString("sessionToken", ""))
                .subscribe(new NicknameUpdateObserver(activity, nickName));
    }
}
