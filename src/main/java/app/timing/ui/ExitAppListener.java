/*
 * On confirmation it finishes the fragment's activity, then System.exit(0) stops the process; the
 * which argument is ignored.
 */
package app.timing.ui;

import app.dialog.ConfirmDialog;

public class ExitAppListener implements ConfirmDialog.Callback {
    public final ModeFragment home;

    public ExitAppListener(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override // ConfirmDialog.Callback
    public void onConfirm(int which) {
        // 利用系统API退出程序
        this.home.getActivity().finish();
        System.exit(0);
    }
}
