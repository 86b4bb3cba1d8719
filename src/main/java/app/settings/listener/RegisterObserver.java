/*
 * On a successful sign-up, hands the new user to RegisterActivity.registerUser, shows a toast and
 * closes the screen. A failure shows only the error's message.
 */
package app.settings.listener;

import com.rest.phone.activity.RegisterActivity;

import cn.leancloud.AVUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 注册观察者
 */
public class RegisterObserver implements Observer {

    private final RegisterActivity activity;

    public RegisterObserver(RegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        AVUser user = (AVUser) o;
        // registerUser runs before finish, so its work starts while the activity is still alive.
        RegisterActivity.registerUser(activity, user);
        activity.showToast("注册成功");
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
