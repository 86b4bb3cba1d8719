/*
 * Receives the user produced by a session login and writes the new avatar URL onto it; an error in
 * that stream is reported as a toast.
 */
package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import cn.leancloud.AVUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 保存头像到数据库
 */
public class AvatarSaveObserver implements Observer {

    private final UserInfoActivity activity;

    private final String avatar;

    public AvatarSaveObserver(UserInfoActivity activity, String avatar){
        this.activity = activity;
        this.avatar = avatar;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        AVUser user = (AVUser) o;
        // updateAvatar runs on a fresh thread, so onNext returns at once; anything it throws stays
        // on that thread and never reaches onError.
        new Thread(() -> updateAvatar(user, avatar)).start();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("修改失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    /**
     * Sets the avatar field and persists the whole user object in one save call.
     */
    public static void updateAvatar(AVUser user, String avatar){
        user.put("avatar", avatar);
        user.save();
    }
}
