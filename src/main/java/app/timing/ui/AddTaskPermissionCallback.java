/*
 * Opens TimingTaskAddActivity without a task extra, so the screen starts on a new task, and only
 * after a full grant; a denial only shows a calendar-permission message.
 */
package app.timing.ui;

import android.content.Intent;

import com.hjq.permissions.OnPermission;
import com.rest.phone.activity.TimingTaskAddActivity;

import java.util.List;

/**
 * Result of the permission request made before adding a task: once granted, the task screen
 * opens for a new task.
 */
public class AddTaskPermissionCallback implements OnPermission {

    public final TimingTaskListFragment fragment;

    public AddTaskPermissionCallback(TimingTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // A partial grant opens nothing here.
        if (all) {
            fragment.startActivity(new Intent(fragment.getActivity(), TimingTaskAddActivity.class));
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        fragment.showMessage("请开启日历权限");
    }
}
