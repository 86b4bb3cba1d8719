/*
 * Handles the permission result for the start button of DetermineActivity, and is where a session
 * actually begins. With storage granted and usage access held, it checks the daily quota and stops
 * any running TimingTaskService. It then stores the session length under SP_COUNTER_TIME and
 * starts the lock by mode: more permissions for mode 0, the accessibility guide when that service
 * is off, or a local broadcast otherwise. It reads and writes the activity's public fields, so the
 * activity's initViews must have run first.
 */
package app.settings.listener;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.activity.GuideOpenPermissionActivity;
import com.rest.phone.service.AliAccessibilityService;
import com.rest.phone.service.TimingTaskService;
import com.tencent.mmkv.MMKV;

import app.util.DeviceUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import app.common.util.AppUtils;

import java.util.List;

/**
 * 读写SD卡权限回调
 */
public class DeterminePermissionCallback implements OnPermission {

    private final DetermineActivity activity;

    public DeterminePermissionCallback(DetermineActivity activity){
        this.activity = activity;
    }

    /**
     * 授权成功后执行动作
     */
    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // all is true only when every requested permission was granted; a partial grant shows the
        // same message as a denial.
        if(all){
            if(activity.hasUsageStatsPermission(activity)){
                // 非会员每日次数有限
                if (!AppUtils.isVip() && activity.remainingTimes <= 0) {
                    Toast.makeText(activity, "今日次数已用完", Toast.LENGTH_SHORT).show();
                } else {
                    if (DeviceUtils.isServiceRunning(activity, TimingTaskService.class)) {
                        activity.stopService(new Intent(activity, TimingTaskService.class));
                    }
                    long counterTime = activity.getIntent().getLongExtra("BUNDLE_COUNTER_TIME", 0L);
                    // For a continued session the saved leftover length replaces the intent value
                    // and is cleared to 0 at once, so the same leftover is never resumed twice.
                    if (activity.startType == 2) {
                        counterTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", 0L);
                        MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);
                    }
                    MMKV.defaultMMKV().encode("SP_COUNTER_TIME", counterTime);
                    // lockMode defaults to 1 in DetermineActivity, so the permission chain through
                    // FloatViewPermissionCallback runs only when mode 0 was saved.
                    if (activity.lockMode == 0) {
                        XXPermissions permissionRequest = XXPermissions.with(activity);
                        permissionRequest.permission("android.permission.WRITE_EXTERNAL_STORAGE");
                        permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE");
                        permissionRequest.permission(Permission.Group.CALENDAR);
                        permissionRequest.request(new FloatViewPermissionCallback(activity));
                    } else if (!AppUtils.isAccessibilityServiceEnabled(activity, AliAccessibilityService.class.getName())) {
                        AppUtils.openAccessibilitySettings(activity);
                        GuideOpenPermissionActivity.start(activity, "找到【禅修模式】，并开启");
                    } else {
                        // With accessibility on, the cover is started by a local broadcast, which
                        // reaches only receivers registered with LocalBroadcastManager in this
                        // process.
                        Intent coverIntent = new Intent("ACTION_START_COVER_VIEW");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(coverIntent);
                        activity.finish();
                    }
                    // For a non-member one start is spent whichever branch ran above: e.g. 3 left
                    // becomes 2, saved under todayKey + SP_LESS_USE_TIMES, and a new date reads
                    // DAILY_FREE_TIMES again.
                    if (!AppUtils.isVip()) {
                        activity.remainingTimes--;
                        MMKV.defaultMMKV().encode(activity.todayKey + "SP_LESS_USE_TIMES", activity.remainingTimes);
                    }
                }
            }else{
                if(!activity.hasUsageStatsPermission(activity)){
                    // The settings screen's result returns to DetermineActivity with request code
                    // 100.
                    Intent accessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    activity.startActivityForResult(accessIntent, 100);
                }
            }
        }else{
            activity.showToast("请开启读写SD卡权限");
        }
    }

    /**
     * 授权失败后执行的动作
     */
    @Override
    public void noPermission(List<String> denied, boolean never) {
        // The denied list and the never flag are both ignored; every denial gets the same message.
        activity.showToast("请开启读写SD卡权限");
    }
}
