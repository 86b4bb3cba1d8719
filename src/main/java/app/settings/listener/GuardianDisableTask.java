package app.settings.listener;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.YouthGuardianshipActivity;

import app.dao.TimingTaskDaoImpl;
import g.s.l_2;
import g.u.a.f.f;
import util.task.BackgroundTask;

/**
 * Deletes through the DAO's shared statement off the main thread, then resets the button and
 * restarts the timing service.
 */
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
        dao.db.b();
        f statement = dao.deleteStatement.a();
        dao.db.c();
        // On failure the transaction is ended and the statement handed back before the exception
        // is rethrown.
        try {
            statement.f();
            dao.db.m();
        } catch (Throwable e) {
            dao.db.h();
            dao.deleteStatement.c(statement);
            throw e;
        }
        dao.db.h();
        l_2 sharedStatement = dao.deleteStatement;
        // The flag is cleared only when this statement is the DAO's cached one.
        if (statement == sharedStatement.c) {
            sharedStatement.a.set(false);
        }
        // The result is not read by onPostExecute.
        return "";
    }

    @Override
    public void onPostExecute(Object result) {
        // Same label GuardianStateTask shows when no task is active.
        activity.youthModeButton.setText("开启少儿守护模式");
        YouthGuardianshipActivity.restartTimingService(activity);
    }
}
