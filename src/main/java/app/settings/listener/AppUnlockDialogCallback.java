package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import j.l.a.y0;
import j.p.a.a.b;

/**
 * 打开应用，之后不再提示授权
 */
public class AppUnlockDialogCallback implements b {

    private final WhiteListActivity activity;

    private final AppInfo info;

    public AppUnlockDialogCallback(WhiteListActivity activity, AppInfo info){
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void a() {
        y0.o0(activity, info.activityName, info.packageName);
        MMKV.g().k(info.activityName, false);
        MMKV.g().k("SP_WHITE_LIST_HAS_LONG_CLICK", true);
    }
}
