/*
 * Looks up the active timing task off the main thread, then branches on the main thread. With an
 * active task it calls startBackgroundTask, otherwise checkOverlayPermission; both are static
 * methods on YouthGuardianshipActivity.
 */
package app.settings.listener;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.YouthGuardianshipActivity;
import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDaoImpl;
import util.task.BackgroundTask;

public class GuardianToggleTask extends BackgroundTask {

    public final YouthGuardianshipActivity activity;

    public GuardianToggleTask(YouthGuardianshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        return ((TimingTaskDaoImpl) ProjectApplication.instance.database
                .timingTaskDao()).getActiveTask();
    }

    @Override
    public void onPostExecute(Object result) {
        TimingTask task = (TimingTask) result;
        if (task != null) {
            YouthGuardianshipActivity.startBackgroundTask(activity);
        } else {
            YouthGuardianshipActivity.checkOverlayPermission(activity);
        }
    }
}
