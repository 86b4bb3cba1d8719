/*
 * Saves a timing task in the background. Then, on the UI thread, it confirms with a toast, marks
 * the youth mode button as on, restarts the timing service and starts YouthService.
 */
package app.settings.listener;

import android.content.Intent;
import android.widget.Toast;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.YouthGuardianshipActivity;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.service.YouthService;

import util.task.BackgroundTask;

/**
 * 保存定时任务
 */
public class TimingTaskEnableTask extends BackgroundTask {

    // 定时任务
    private final TimingTask task;

    private final YouthGuardianshipActivity activity;

    public TimingTaskEnableTask(YouthGuardianshipActivity activity, TimingTask task){
        this.activity = activity;
        this.task = task;
    }

    @Override
    public Object doInBackground() {
        ProjectApplication.instance.database.timingTaskDao().insert(task);
        // The empty string only signals completion; onPostExecute ignores its argument.
        return "";
    }

    @Override
    public void onPostExecute(Object result) {
        Toast.makeText(activity, "开启成功", Toast.LENGTH_SHORT).show();

        // 更新定时任务状态
        activity.youthModeButton.setText("已开启");

        // The restart comes after the insert has finished, so the service is restarted with the
        // task already stored.
        YouthGuardianshipActivity.restartTimingService(activity);
        // 少儿守护开启：前台倒计时剩余使用时间
        activity.startService(new Intent(activity, YouthService.class));
    }
}
