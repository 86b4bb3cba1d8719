/*
 * Handles the floating-window permission result for timed mode, as the float-mode callback does
 * for float mode. ModeFragment.startTimedModeCallback runs only on a full grant, and a denial
 * shows the same failure message.
 */
package app.timing.ui;

import com.hjq.permissions.OnPermission;

import java.util.List;

/**
 * Overlay permission result on the timed-mode path: granted starts the timed mode.
 */
public class TimedModePermissionCallback implements OnPermission {

    public final ModeFragment fragment;

    public TimedModePermissionCallback(ModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // A partial grant starts nothing here.
        if (all) {
            ModeFragment.startTimedModeCallback(fragment);
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        fragment.showMessage("获取悬浮权限失败");
    }
}
