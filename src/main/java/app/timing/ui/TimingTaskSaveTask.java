/*
 * Background job that writes the task's changed fields back through the DAO's update adapter in
 * one transaction, then restarts the timing service and reloads the list. Like the delete job it
 * casts the owner's DAO to TimingTaskDaoImpl, so the owner's database must be that implementation
 * and already set.
 */
package app.timing.ui;

import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDao;
import app.dao.TimingTaskDaoImpl;

public class TimingTaskSaveTask extends util.task.BackgroundTask {

    public final TimingTaskListFragment owner;
    public final TimingTask task;

    public TimingTaskSaveTask(TimingTaskListFragment owner, TimingTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object doInBackground() {
        TimingTaskDao taskDao = owner.database;
        TimingTask savedTask = task;
        TimingTaskDaoImpl daoImpl = (TimingTaskDaoImpl) taskDao;
        // write the task inside a transaction
        daoImpl.db.assertNotSuspendingTransaction();
        daoImpl.db.beginTransaction();
        try {
            // Updates the row matching the task's key; if that row is gone nothing is written, yet
            // the restart and reload still follow.
            daoImpl.updateAdapter.handle(savedTask);
            daoImpl.db.setTransactionSuccessful();
        } finally {
            daoImpl.db.endTransaction();
        }
        // The empty string is only a result marker, and onPostExecute ignores it.
        return "";
    }

    @Override
    public void onPostExecute(Object o) {
        TimingTaskListFragment.restartService(owner);
        TimingTaskListFragment.reloadTasks(owner);
    }
}
