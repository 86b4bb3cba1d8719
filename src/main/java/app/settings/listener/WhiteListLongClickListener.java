/*
 * Launches the app of a long-pressed row in the white-list section, looked up by position in
 * activity.whiteApps. Unlike AppListLongClickListener, it stores no MMKV flag.
 */
package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;

import app.settings.adapter.AppListAdapter;

import app.common.util.AppUtils;

/**
 * 白名单列表长按事件监听
 */
public class WhiteListLongClickListener implements AppListAdapter.OnItemLongClickListener {

    private final WhiteListActivity activity;

    public WhiteListLongClickListener(WhiteListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(int position) {
        AppInfo info = activity.whiteApps.get(position).info;
        AppUtils.launchApp(activity, info.activityName, info.packageName);
    }
}
