package app.timing.ui;

import j.p.a.a.b;

public class ExitAppListener implements b {
    public final HomeFragment home;

    public ExitAppListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override // j.p.a.a.b
    public void a() {
        // 利用系统API退出程序
        this.home.getActivity().finish();
        // exit(0) ends the whole process, not just this activity.
        System.exit(0);
    }
}
