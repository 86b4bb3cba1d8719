package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import l.a.h_2;
import l.a.m.b;

/**
 * 保存用户头像
 */
public class UserAvatarObserver implements h_2 {

    private final UserInfoActivity activity;

    public UserAvatarObserver(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        i.a.h_2 fileInfo = (i.a.h_2) o;

        UserInfoActivity.reloginAndUpload(activity, fileInfo.F());
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("修改失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
