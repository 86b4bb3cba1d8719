/*
 * Syncs a check change in the white-list section into whiteAppChoices and into the matching row of
 * the installed-apps list, then refreshes both adapters.
 */
package app.settings.listener;

import com.rest.phone.activity.WhiteListActivity;

import app.settings.adapter.AppListAdapter;

/**
 * 应用添加到白名单
 */
public class WhiteListSelectListener implements AppListAdapter.OnItemCheckListener {

    private final WhiteListActivity activity;

    public WhiteListSelectListener(WhiteListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (position < 0 || position >= activity.whiteApps.size()) {
            return;
        }

        AppListAdapter.ListItem listItem = activity.whiteApps.get(position);
        listItem.checked = isChecked;

        if (isChecked) {
            // contains keeps repeated check events from adding the same AppInfo twice; the removal
            // below relies on the same equality.
            if (!activity.whiteAppChoices.contains(listItem.info)) {
                activity.whiteAppChoices.add(listItem.info);
            }
        } else {
            activity.whiteAppChoices.remove(listItem.info);
        }

        activity.whiteAdapter.notifyDataSetChanged();

        // The installed row is found by activityName, and only the first match is updated, so both
        // lists show the same state.
        for (AppListAdapter.ListItem item : activity.installedApps) {
            if (item.info.activityName.equals(listItem.info.activityName)) {
                item.checked = isChecked;
                break;
            }
        }
        // Both adapters are notified because the checked state changed in two separate lists.
        activity.installedAdapter.notifyDataSetChanged();
    }
}
