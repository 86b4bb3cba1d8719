/*
 * Confirm callback that records, without launching the app, that the authorization prompt need not
 * be shown again.
 */
package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import app.dialog.ConfirmDialog;

/**
 * 不再提示授权
 */
public class AppUnlockCallback implements ConfirmDialog.Callback {

    private final AppInfo info;

    public AppUnlockCallback(WhiteListActivity activity, AppInfo info){
        this.info = info;
    }

    @Override
    public void onConfirm(int which) {
        // WhiteListCheckedListener reads this key with a default of true, so storing false stops
        // its dialog for this activity.
        MMKV.defaultMMKV().encode(info.activityName, false);
        MMKV.defaultMMKV().encode("SP_WHITE_LIST_HAS_LONG_CLICK", true);
    }
}
