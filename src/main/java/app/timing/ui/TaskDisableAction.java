/*
 * Confirm-dialog callback that, when confirmed, turns the captured task off and saves it through
 * TimingTaskListFragment.setTaskEnabled; the button index passed to onConfirm is not used.
 */
package app.timing.ui;

import com.rest.phone.entity.TimingTask;

import app.dialog.ConfirmDialog;

public class TaskDisableAction implements ConfirmDialog.Callback {

    public final TimingTaskListFragment fragment;

    public final TimingTask task;

    public TaskDisableAction(TimingTaskListFragment fragment, TimingTask task) {
        this.fragment=fragment;
        this.task=task;
    }

    @Override
    public void onConfirm(int which) {
        TimingTaskListFragment.setTaskEnabled(fragment,task,false);
    }
}
