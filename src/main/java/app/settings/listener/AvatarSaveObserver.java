package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import i.a.a0;

import l.a.h_2;
import l.a.m.b;

/**
 * 保存头像到数据库
 */
public class AvatarSaveObserver implements h_2 {

    private final UserInfoActivity activity;

    private final String avatar;

    public AvatarSaveObserver(UserInfoActivity activity, String avatar){
        this.activity = activity;
        this.avatar = avatar;
    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        a0 user = (a0) o;
        new Thread(() -> updateAvatar(user, avatar)).start();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("修改失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    public static void updateAvatar(a0 user, String avatar){
        user.t("avatar", avatar);
        user.x(null);
    }
}
