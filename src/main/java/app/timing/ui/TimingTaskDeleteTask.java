package app.timing.ui;

import android.widget.Toast;

import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDao;
import app.dao.TimingTaskDaoImpl;

/**
 * Deletes one task row by its id. Afterwards it shows a success toast and reloads the list.
 */
public class TimingTaskDeleteTask extends j.q.a.c {

    public final TimingTaskListFragment owner;
    public final TimingTask task;

    public TimingTaskDeleteTask(TimingTaskListFragment owner, TimingTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object a() {
        TimingTaskDao taskDao = owner.database;
        int taskId = task.id;
        TimingTaskDaoImpl daoImpl = (TimingTaskDaoImpl) taskDao;
        // delete the task row by id inside a transaction
        daoImpl.db.b();
        g.u.a.f.f statement = daoImpl.deleteByIdStatement.a();
        // The task id fills the first placeholder, because placeholders are numbered from 1.
        statement.e.bindLong(1, taskId);
        daoImpl.db.c();
        try {
            statement.f();
            daoImpl.db.m();
        } finally {
            // This runs in finally, so the shared statement is released even when the delete
            // throws.
            daoImpl.db.h();
            // release the shared statement
            g.s.l_2 sharedStatement = daoImpl.deleteByIdStatement;
            if (statement == sharedStatement.c) {
                sharedStatement.a.set(false);
            }
        }
        return "";
    }

    @Override
    public void b(Object o) {
        Toast.makeText(owner.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        TimingTaskListFragment.reloadTasks(owner);
    }
}
