package app.settings.listener;

import com.rest.phone.activity.RegisterActivity;

import i.a.s_2;

import l.a.h_2;
import l.a.m.b;

/**
 * 注册观察者
 */
public class RegisterEmptyObserver implements h_2 {

    public RegisterEmptyObserver(RegisterActivity activity){

    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        s_2 record = (s_2) o;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
