/*
 * Looks up the active timing task off the main thread, then labels the guardian button by the
 * result: one text when a task is active, the enable text when there is none.
 */
package app.settings.listener;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.YouthGuardianshipActivity;
import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDaoImpl;
import util.task.BackgroundTask;

public class GuardianStateTask extends BackgroundTask {

    public final YouthGuardianshipActivity activity;

    public GuardianStateTask(YouthGuardianshipActivity activity) {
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
            activity.youthModeButton.setText("已开启");
        } else {
            activity.youthModeButton.setText("开启少儿守护模式");
        }
    }
}
