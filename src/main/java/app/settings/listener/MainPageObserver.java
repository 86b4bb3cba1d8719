package app.settings.listener;

import com.rest.phone.activity.MainActivity;

import app.util.DeviceUtils;

import i.a.s_2;

import java.util.List;

import l.a.h_2;
import l.a.m.b;

/**
 * 保存用户身份
 */
public class MainPageObserver implements h_2 {

    public MainPageObserver(MainActivity activity){

    }

    @Override
    public void onSubscribe(b d) {

    }

    @Override
    public void onNext(Object o) {
        List records = (List) o;
        if(records.isEmpty()){
            DeviceUtils.saveMemberType(0);
        }else{
            s_2 record = (s_2) records.get(0);
            Number typeResult = (Number) record.f("type");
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
