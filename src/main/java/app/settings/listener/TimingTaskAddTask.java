/*
 * Inserts a timing task into the app database off the UI thread. It then saves the activity's
 * selected apps as that task's white list and closes TimingTaskAddActivity.
 */
package app.settings.listener;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.TimingTaskAddActivity;
import com.rest.phone.entity.TimingTask;

import app.util.DeviceUtils;

import util.task.BackgroundTask;

public class TimingTaskAddTask extends BackgroundTask {

    // 定时任务
    private final TimingTask task;

    private final TimingTaskAddActivity activity;

    public TimingTaskAddTask(TimingTaskAddActivity activity,
                             TimingTask task){
        this.activity = activity;
        this.task = task;
    }

    @Override
    public Object doInBackground() {
        // The insert's result is the row id, which onPostExecute casts to Long and uses as the key
        // suffix.
        return ProjectApplication.instance.database.timingTaskDao().insert(task);
    }

    @Override
    public void onPostExecute(Object o) {
        Long timingTaskId = (Long) o;
        // A null id skips everything, leaving the activity open with no message.
        if (null != timingTaskId) {
            // The message depends on whether the activity was opened with an existing task, but
            // both cases use the same insert.
            String msg = activity.timingTask != null ? "修改成功" : "添加成功";
            // 设置应用白名单
            DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST_" + timingTaskId.longValue(), activity.selectedApps);
            activity.showToast(msg);
            activity.finish();
        }
    }
}
