/*
 * Turns a queried list of AVObject records into a member type saved through
 * DeviceUtils.saveMemberType. Only the first record counts, and errors and completion are ignored.
 */
package app.settings.listener;

import com.rest.phone.activity.MainActivity;

import app.util.DeviceUtils;

import cn.leancloud.AVObject;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 保存用户身份
 */
public class MainPageObserver implements Observer {

    public MainPageObserver(MainActivity activity){

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        List records = (List) o;
        // An empty result saves 0, the same value as a first record whose "type" is missing; a
        // record with type 2 saves 2.
        if(records.isEmpty()){
            DeviceUtils.saveMemberType(0);
        }else{
            AVObject record = (AVObject) records.get(0);
            // Casting to Number accepts any numeric type, such as Long or Double, and intValue
            // truncates it.
            Number typeResult = (Number) record.get("type");
            int result = typeResult == null ? 0 : typeResult.intValue();
            DeviceUtils.saveMemberType(result);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
