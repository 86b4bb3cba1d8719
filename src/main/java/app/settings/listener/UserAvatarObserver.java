/*
 * Handles the step after an upload by passing the uploaded AVFile's URL to
 * UserInfoActivity.reloginAndUpload. A failed upload shows a toast with the error message.
 */
package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import cn.leancloud.AVFile;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 保存用户头像
 */
public class UserAvatarObserver implements Observer {

    private final UserInfoActivity activity;

    public UserAvatarObserver(UserInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        AVFile fileInfo = (AVFile) o;

        UserInfoActivity.reloginAndUpload(activity, fileInfo.getUrl());
    }

    @Override
    public void onError(Throwable e) {
        // Uses the same failure prefix as the nickname and avatar save observers, so all profile
        // failures read alike.
        activity.showToast("修改失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
