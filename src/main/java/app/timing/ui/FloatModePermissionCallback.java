/*
 * Handles the floating-window permission result on the float-mode path. A full grant hands off to
 * ModeFragment.startFloatModeCallback, and a denial shows the failure message through the
 * fragment.
 */
package app.timing.ui;

import com.hjq.permissions.OnPermission;

import java.util.List;

public class FloatModePermissionCallback implements OnPermission {

    public final ModeFragment fragment;

    public FloatModePermissionCallback(ModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // Float mode starts only when all is true. A denial arrives through noPermission instead.
        if (all) {
            ModeFragment.startFloatModeCallback(fragment);
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        fragment.showMessage("获取悬浮权限失败");
    }
}
