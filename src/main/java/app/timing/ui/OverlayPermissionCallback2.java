package app.timing.ui;

import java.util.List;

public class OverlayPermissionCallback2 implements j.k.a.c {

    public final HomeFragment fragment;

    public OverlayPermissionCallback2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(List<String> list, boolean granted) {
        // Float mode starts only when granted is true. A denial arrives through b instead.
        if (granted) {
            HomeFragment.startFloatModeCallback(fragment);
        }
    }

    @Override
    public void b(List<String> list, boolean never) {
        fragment.showMessage("获取悬浮权限失败");
    }
}
