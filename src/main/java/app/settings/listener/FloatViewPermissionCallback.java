/*
 * Permission callback that starts FloatViewService once the overlay permission is granted and then
 * closes DetermineActivity; on denial it only shows a toast.
 */
package app.settings.listener;

import android.content.Intent;
import android.os.Build;

import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.service.FloatViewService;

import com.hjq.permissions.OnPermission;

import java.util.List;

/**
 * 悬浮窗权限获取完成, 启动悬浮窗服务
 */
public class FloatViewPermissionCallback implements OnPermission {

    private final DetermineActivity activity;

    public FloatViewPermissionCallback(DetermineActivity activity){
        this.activity = activity;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        try {
            Intent floatService = new Intent(activity, FloatViewService.class);
            // The extra is set to false here, so the service can tell this start apart from others
            // by that key.
            floatService.putExtra("BUNDLE_FROM_TIMING_TASK", false);
            // 安卓8及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(floatService);
            } else {
                activity.startService(floatService);
            }
            // 销毁
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        activity.showToast("请开启悬浮窗权限");
    }
}
