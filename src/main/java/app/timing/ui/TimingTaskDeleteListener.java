/*
 * Popup action that queues a TimingTaskDeleteTask for the task at a fixed list position.
 */
package app.timing.ui;

import android.view.View;

import com.rest.phone.entity.TimingTask;

import util.task.AsyncTasks;

/**
 * "删除" in a task's popup: deletes the task (TimingTaskDeleteTask reloads the list) and closes
 * the popup.
 */
public class TimingTaskDeleteListener implements View.OnClickListener {

    public final TimingTaskListFragment fragment;
    public final int position;

    public TimingTaskDeleteListener(TimingTaskListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The task is looked up by the position captured when the popup opened, so the adapter's
        // list must not change in between.
        TimingTask task = (TimingTask) fragment.adapter.getData().get(position);
        AsyncTasks.execute(new TimingTaskDeleteTask(fragment, task));
        // The popup closes right after the delete is queued, before the background delete has
        // finished.
        fragment.popup.dismiss();
    }
}
