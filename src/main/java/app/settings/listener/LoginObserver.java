package app.settings.listener;

import com.rest.phone.activity.LoginActivity;
import com.tencent.mmkv.MMKV;

import i.a.a0;

import l.a.h_2;
import l.a.m.b;

/**
 * 登录观察者
 */
public class LoginObserver implements h_2 {

    private final LoginActivity activity;

    private final String userName;

    private final String password;

    public LoginObserver(LoginActivity activity, String userName, String password){
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        a0 user = (a0) o;

        MMKV.g().j("userName", userName);
        MMKV.g().j("password", password);

        activity.showToast("登录成功");

        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast("登录失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
