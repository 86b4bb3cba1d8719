/*
 * Handles the result of a login request. On success it stores the user name and session token in
 * MMKV, shows a toast and closes LoginActivity; on failure it shows the error message.
 */
package app.settings.listener;

import com.rest.phone.activity.LoginActivity;
import com.tencent.mmkv.MMKV;

import cn.leancloud.AVUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 登录观察者
 */
public class LoginObserver implements Observer {

    private final LoginActivity activity;

    private final String userName;

    private final String password;

    public LoginObserver(LoginActivity activity, String userName, String password){
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        AVUser user = (AVUser) o;

        MMKV.defaultMMKV().encode("userName", userName);
        // UserNameChangeListener later reads "sessionToken" to restore the user, so this key name
        // must stay in step with it.
        MMKV.defaultMMKV().encode("sessionToken", user.getSessionToken());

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
