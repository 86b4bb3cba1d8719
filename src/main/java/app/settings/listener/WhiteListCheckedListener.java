/*
 * Keeps the installed-app list, the white-list choices and the display order in step when a row's
 * checkbox changes. On MIUI it also asks once per app for the jump authorization. It edits
 * activity.installedApps and activity.whiteAppChoices in place and then calls sortByWhiteState, so
 * the position it receives is only valid before that re-sort.
 */
package app.settings.listener;

import com.rest.phone.R;
import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import app.settings.adapter.AppListAdapter;

import app.common.util.AppUtils;
import app.dialog.ConfirmDialog;

/**
 * 应用列表选择监听器
 */
public class WhiteListCheckedListener implements AppListAdapter.OnItemCheckListener {

    private final WhiteListActivity activity;

    public WhiteListCheckedListener(WhiteListActivity activity){
        this.activity = activity;
    }

    /**
     * 应用被选中
     */
    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Out-of-range positions are ignored, which covers events that arrive after the list has
        // shrunk.
        if (position < 0 || position >= activity.installedApps.size()) {
            return;
        }

        AppListAdapter.ListItem listItem = activity.installedApps.get(position);
        listItem.checked = isChecked;

        if(!isChecked){
            // Unchecking matches on appName rather than on the AppInfo object, and stops after the
            // first match.
            for (int i = 0; i < activity.whiteAppChoices.size(); i++) {
                AppInfo appInfo = activity.whiteAppChoices.get(i);
                if (appInfo.appName.equals(listItem.info.appName)) {
                    activity.whiteAppChoices.remove(appInfo);
                    break;
                }
            }
        }else{
            activity.whiteAppChoices.add(listItem.info);
        }
        activity.sortByWhiteState();

        // 小米手机必须授权才能打开
        if(AppUtils.isMiui() && isChecked && MMKV.defaultMMKV().decodeBool(listItem.info.activityName, true)){
            AppInfo info = listItem.info;
            // The builder receives fixed texts, colors, a drawable and a flag, plus the two
            // callbacks, each of which stores the flag as false.
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
            builder.a = "小米用户须知";
            builder.b = "应用内打开第三方应用，需要一次授权允许跳转。";
            builder.d = "取消";
            builder.e = "#3461a8";
            builder.c = "授权";
            builder.f = "#FFA9A7A8";
            builder.k = R.drawable.dialog_fragment_button_left_bg;
            builder.j = true;
            builder.h = new AppUnlockDialogCallback(activity, info);
            builder.i = new AppUnlockCallback(activity, info);
            builder.a();
        }
    }
}
