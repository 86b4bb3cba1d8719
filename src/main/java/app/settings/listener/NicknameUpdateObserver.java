package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import i.a.a0;

import l.a.h_2;
import l.a.m.b;

/**
 * 昵称修改完成
 */
public class NicknameUpdateObserver implements h_2 {

    private final UserInfoActivity activity;

    private final String nickName;

    public NicknameUpdateObserver(UserInfoActivity activity, String nickName){
        this.activity = activity;
        this.nickName = nickName;
    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        a0 user = (a0) o;
        new Thread(() -> updateNickname(user, nickName)).start();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("修改失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    public static void updateNickname(a0 user, String nickName){
        user.t("nickName", nickName);
        user.x(null);
    }
}
