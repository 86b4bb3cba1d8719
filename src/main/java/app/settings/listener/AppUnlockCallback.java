package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import j.p.a.a.b;

/**
 * 不再提示授权
 */
public class AppUnlockCallback implements b {

    private final AppInfo info;

    public AppUnlockCallback(WhiteListActivity activity, AppInfo info){
        this.info = info;
    }

    @Override
    public void a() {
        MMKV.g().k(info.activityName, false);
        MMKV.g().k("SP_WHITE_LIST_HAS_LONG_CLICK", true);
    }
}
