package app.timing.ui;

import app.dialog.ConfirmDialog;

/**
 * Cancel button of the "enable this task" dialog: the dialog closes and nothing changes.
 */
public class NoOpTaskCallbackA implements ConfirmDialog.Callback {

    public NoOpTaskCallbackA(TimingTaskListFragment fragment) {
    }

    @Override
    public void onConfirm(int which) {
    }
}
