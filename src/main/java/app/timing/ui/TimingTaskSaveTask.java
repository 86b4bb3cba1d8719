package app.timing.ui;

import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDao;
import app.dao.TimingTaskDaoImpl;
import g.s.b;

/**
 * Saves one task. Afterwards it restarts the timing services and reloads the task list.
 */
public class TimingTaskSaveTask extends j.q.a.c {

    public final TimingTaskListFragment owner;
    public final TimingTask task;

    public TimingTaskSaveTask(TimingTaskListFragment owner, TimingTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object a() {
        TimingTaskDao taskDao = owner.database;
        TimingTask savedTask = task;
        TimingTaskDaoImpl daoImpl = (TimingTaskDaoImpl) taskDao;
        // write the task inside a transaction
        daoImpl.db.b();
        daoImpl.db.c();
        try {
            b saveAdapter = daoImpl.saveAdapter;
            g.u.a.f.f statement = saveAdapter.a();
            try {
                saveAdapter.d(statement, savedTask);
                statement.f();
            } catch (Throwable e) {
                saveAdapter.c(statement);
                throw e;
            }
            // release the shared statement
            if (statement == saveAdapter.c) {
                saveAdapter.a.set(false);
            }
            daoImpl.db.m();
        } finally {
            daoImpl.db.h();
        }
        // The empty string is only a result marker, and b ignores it.
        return "";
    }

    @Override
    public void b(Object o) {
        TimingTaskListFragment.restartService(owner);
        TimingTaskListFragment.reloadTasks(owner);
    }
}
