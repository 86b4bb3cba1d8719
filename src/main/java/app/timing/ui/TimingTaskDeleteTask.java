/*
 * Background job that deletes one timing task row by id, then shows a short toast and reloads the
 * owner's list. It goes past the DAO interface and drives TimingTaskDaoImpl's database and shared
 * delete statement directly, so the owner's database field must hold that implementation and be
 * set before the job runs.
 */
package app.timing.ui;

import android.widget.Toast;

import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDao;
import app.dao.TimingTaskDaoImpl;

import androidx.sqlite.db.SupportSQLiteStatement;

public class TimingTaskDeleteTask extends util.task.BackgroundTask {

    public final TimingTaskListFragment owner;
    public final TimingTask task;

    public TimingTaskDeleteTask(TimingTaskListFragment owner, TimingTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object doInBackground() {
        TimingTaskDao taskDao = owner.database;
        int taskId = task.id;
        TimingTaskDaoImpl daoImpl = (TimingTaskDaoImpl) taskDao;
        // delete the task row by id inside a transaction
        daoImpl.db.assertNotSuspendingTransaction();
        // The statement is shared, so it is bound and run inside the transaction and handed back
        // in finally, even when the delete throws.
        SupportSQLiteStatement statement = daoImpl.deleteByIdStatement.acquire();
        statement.bindLong(1, taskId);
        daoImpl.db.beginTransaction();
        try {
            // An id with no matching row deletes nothing and still reaches the toast and reload.
            statement.executeUpdateDelete();
            daoImpl.db.setTransactionSuccessful();
        } finally {
            daoImpl.db.endTransaction();
            // release the shared statement
            daoImpl.deleteByIdStatement.release(statement);
        }
        return "";
    }

    @Override
    public void onPostExecute(Object o) {
        Toast.makeText(owner.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        TimingTaskListFragment.reloadTasks(owner);
    }
}
