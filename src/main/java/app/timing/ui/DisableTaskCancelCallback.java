/*
 * A dialog callback with no action: the constructor takes the fragment but keeps nothing, and
 * which is ignored.
 */
package app.timing.ui;

import app.dialog.ConfirmDialog;

/**
 * Cancel button of the "disable this task" dialog: the dialog closes and nothing changes.
 */
public class DisableTaskCancelCallback implements ConfirmDialog.Callback {

    public DisableTaskCancelCallback(TimingTaskListFragment fragment) {
    }

    @Override
    public void onConfirm(int which) {
    }
}
