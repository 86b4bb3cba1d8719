package app.settings.listener;

import com.rest.phone.activity.RegisterActivity;

import i.a.a0;

import l.a.h_2;
import l.a.m.b;

/**
 * 注册观察者
 */
public class RegisterObserver implements h_2 {

    private final RegisterActivity activity;

    public RegisterObserver(RegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        a0 user = (a0) o;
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
