/*
 * Observer that accepts an AVObject result and reacts to nothing; no event updates the UI or
 * stores data.
 */
package app.settings.listener;

import com.rest.phone.activity.RegisterActivity;

import cn.leancloud.AVObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 注册观察者
 */
public class RegisterEmptyObserver implements Observer {

    public RegisterEmptyObserver(RegisterActivity activity){

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The cast still throws ClassCastException if the stream emits anything other than an
        // AVObject.
        AVObject record = (AVObject) o;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
