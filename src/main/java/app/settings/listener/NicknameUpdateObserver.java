/*
 * Receives the user restored from the saved session token and writes the new nickname onto it.
 * UserNameChangeListener subscribes it, and a failed restore shows a toast.
 */
package app.settings.listener;

import com.rest.phone.activity.UserInfoActivity;

import cn.leancloud.AVUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 昵称修改完成
 */
public class NicknameUpdateObserver implements Observer {

    private final UserInfoActivity activity;

    private final String nickName;

    public NicknameUpdateObserver(UserInfoActivity activity, String nickName){
        this.activity = activity;
        this.nickName = nickName;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        AVUser user = (AVUser) o;
        // The update runs on a new thread, so onNext returns at once; anything updateNickname
        // throws stays on that thread and does not reach onError.
        new Thread(() -> updateNickname(user, nickName)).start();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("修改失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    /**
     * Sets nickName and saves the whole user in one call.
     */
    public static void updateNickname(AVUser user, String nickName){
        user.put("nickName", nickName);
        user.save();
    }
}
