/*
 * Launches the app behind a long-pressed row of the installed-apps list and records in MMKV that a
 * long press has happened. The position indexes activity.installedApps, so it must match that
 * list's current order.
 */
package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import app.settings.adapter.AppListAdapter;

import app.common.util.AppUtils;

/**
 * 应用列表长按事件监听
 */
public class AppListLongClickListener implements AppListAdapter.OnItemLongClickListener {

    private final WhiteListActivity activity;

    public AppListLongClickListener(WhiteListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(int position) {
        // The same key is set to true by AppUnlockCallback and AppUnlockDialogCallback.
        MMKV.defaultMMKV().encode("SP_WHITE_LIST_HAS_LONG_CLICK", true);
        AppListAdapter.ListItem listItem = activity.installedApps.get(position);
        AppInfo info = listItem.info;
        AppUtils.launchApp(activity, info.activityName, info.packageName);
    }
}
