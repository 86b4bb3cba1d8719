/*
 * Confirm callback that launches the chosen app and then stores the same two MMKV flags as
 * AppUnlockCallback, so the authorization dialog is not shown again.
 */
package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;
import app.dialog.ConfirmDialog;

/**
 * 打开应用，之后不再提示授权
 */
public class AppUnlockDialogCallback implements ConfirmDialog.Callback {

    private final WhiteListActivity activity;

    private final AppInfo info;

    public AppUnlockDialogCallback(WhiteListActivity activity, AppInfo info){
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onConfirm(int which) {
        // The launch comes before the flags are stored, so the flags are written only if launchApp
        // returns without throwing.
        AppUtils.launchApp(activity, info.activityName, info.packageName);
        MMKV.defaultMMKV().encode(info.activityName, false);
        MMKV.defaultMMKV().encode("SP_WHITE_LIST_HAS_LONG_CLICK", true);
    }
}
