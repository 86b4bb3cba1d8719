package app.timing.ui;

import com.hjq.permissions.OnPermission;

import java.util.List;

public class FloatModePermissionCallback implements OnPermission {

    public final ModeFragment fragment;

    public FloatModePermissionCallback(ModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hasPermission(List<String> list, boolean granted) {
        // Float mode starts only when granted is true. A denial arrives through noPermission instead.
        if (granted) {
            ModeFragment.startFloatModeCallback(fragment);
        }
    }

    @Override
    public void noPermission(List<String> list, boolean never) {
        fragment.showMessage("获取悬浮权限失败");
    }
}
