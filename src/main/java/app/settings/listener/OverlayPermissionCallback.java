package app.settings.listener;

import com.rest.phone.activity.PermissionCenterActivity;
import com.tencent.mmkv.MMKV;

import j.k.a.c;

import java.util.List;

/**
 * 悬浮窗权限回调
 */
public class OverlayPermissionCallback implements c {

    private final PermissionCenterActivity activity;

    public OverlayPermissionCallback(PermissionCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(List<String> list, boolean b) {
        activity.overlayStatus.setText("已开启");
        MMKV.g().k("SP_PERMISSON_OVERLAY_OPEN", true);
    }

    @Override
    public void b(List<String> list, boolean b) {
        activity.overlayStatus.setText("未开启");
    }
}
