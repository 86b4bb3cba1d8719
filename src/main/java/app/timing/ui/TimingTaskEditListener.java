/*
 * Popup action that sends one task, by its list position, to TimingTaskAddActivity for editing.
 */
package app.timing.ui;

import android.content.Intent;
import android.view.View;

import com.rest.phone.activity.TimingTaskAddActivity;
import com.rest.phone.entity.TimingTask;

/**
 * "编辑" in a task's popup: opens the task screen on that task and closes the popup.
 */
public class TimingTaskEditListener implements View.OnClickListener {

    public final TimingTaskListFragment fragment;
    public final int position;

    public TimingTaskEditListener(TimingTaskListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The task is read by the position captured when the popup opened, so the adapter's list
        // must not change in between.
        TimingTask task = (TimingTask) fragment.adapter.getData().get(position);
        Intent intent = new Intent(fragment.getActivity(), TimingTaskAddActivity.class);
        // putExtra accepts the task only because TimingTask is Serializable or Parcelable; the
        // receiving screen reads it under BUNDLE_TIMING_TASK.
        intent.putExtra("BUNDLE_TIMING_TASK", task);
        fragment.startActivity(intent);
        fragment.popup.dismiss();
    }
}
