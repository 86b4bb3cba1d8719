/*
 * Holds the fragment and the task chosen when the dialog was built. Confirming passes true to
 * TimingTaskListFragment.setTaskEnabled, and the button index is ignored.
 */
package app.timing.ui;

import com.rest.phone.entity.TimingTask;

import app.dialog.ConfirmDialog;

/**
 * Confirm button of the "enable this task" dialog: turns the task on and saves it.
 */
public class TimingTaskConfirmCallback implements ConfirmDialog.Callback {

    public final TimingTaskListFragment fragment;

    public final TimingTask task;

    public TimingTaskConfirmCallback(TimingTaskListFragment fragment, TimingTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onConfirm(int which) {
        TimingTaskListFragment.setTaskEnabled(fragment, task, true);
    }
}
