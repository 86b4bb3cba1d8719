/*
 * Background task that runs the timing-task DAO's prepared deleteByTypeStatement inside a
 * transaction. Afterwards, on the main thread, it resets the guardian button text, calls
 * restartTimingService and stops YouthService.
 */
package app.settings.listener;

import android.content.Intent;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.YouthGuardianshipActivity;
import com.rest.phone.service.YouthService;

import app.dao.TimingTaskDaoImpl;
import androidx.sqlite.db.SupportSQLiteStatement;
import util.task.BackgroundTask;

public class GuardianDisableTask extends BackgroundTask {

    public final YouthGuardianshipActivity activity;

    public GuardianDisableTask(YouthGuardianshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        TimingTaskDaoImpl dao = (TimingTaskDaoImpl)
                ProjectApplication.instance.database.timingTaskDao();
        // Runs the DAO's shared statement inside a transaction, then releases it
        dao.db.assertNotSuspendingTransaction();
        // Room's shared statement is acquired for this run and must be released afterwards on both
        // the success and the failure path.
        SupportSQLiteStatement statement = dao.deleteByTypeStatement.acquire();
        dao.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.db.setTransactionSuccessful();
        } catch (Throwable e) {
            dao.db.endTransaction();
            dao.deleteByTypeStatement.release(statement);
            throw e;
        }
        dao.db.endTransaction();
        dao.deleteByTypeStatement.release(statement);
        // The returned value is not read by onPostExecute.
        return "";
    }

    @Override
    public void onPostExecute(Object result) {
        activity.youthModeButton.setText("开启少儿守护模式");
        YouthGuardianshipActivity.restartTimingService(activity);
        // 少儿守护关闭：停止剩余使用时间的倒计时
        activity.stopService(new Intent(activity, YouthService.class));
    }
}
