/*
 * Updates PermissionCenterActivity's overlay status label after a permission request and, on
 * grant, remembers the grant in MMKV.
 */
package app.settings.listener;

import com.rest.phone.activity.PermissionCenterActivity;
import com.tencent.mmkv.MMKV;

import com.hjq.permissions.OnPermission;

import java.util.List;

/**
 * 悬浮窗权限回调
 */
public class OverlayPermissionCallback implements OnPermission {

    private final PermissionCenterActivity activity;

    public OverlayPermissionCallback(PermissionCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        activity.overlayStatus.setText("已开启");
        MMKV.defaultMMKV().encode("SP_PERMISSON_OVERLAY_OPEN", true);
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        // A denial only changes the label; the stored flag is not reset, so an earlier true stays.
        activity.overlayStatus.setText("未开启");
    }
}
