package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;
import com.tencent.mmkv.MMKV;

import i.a.a0;

import j.a.a.g_2;

/**
 * 修改用户昵称
 */
public class UserNameChangeListener implements g_2.c {

    private final UserInfoActivity activity;

    public UserNameChangeListener(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(g_2 materialDialog, CharSequence charSequence) {
        // 设置内容
        activity.nickNameText.setText(charSequence);

        // 用保存的账号密码获取用户后更新昵称
        String nickName = charSequence.toString();
        a0.H(MMKV.g().f("userName", ""), MMKV.g().f("password", ""))
                .a(new NicknameUpdateObserver(activity, nickName));
    }
}
