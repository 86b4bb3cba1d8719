/*
 * Runs a hand-built Room query off the main path, maps each row to a TimingTask, and gives the
 * list to the fragment's adapter in onPostExecute. doInBackground's return value is the only data
 * passed between the two steps.
 */
package app.timing.ui;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.rest.phone.entity.TimingTask;

import app.dao.TimingTaskDaoImpl;

import util.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's timing tasks (type 0; the guardian task has its own screen) in start order
 * and shows them in the fragment's list.
 */
public class TimingTaskLoadTask extends BackgroundTask {

    public final TimingTaskListFragment owner;

    public TimingTaskLoadTask(TimingTaskListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        // The fragment's database field must be the generated TimingTaskDaoImpl, whose db runs the
        // query; any other type fails this cast.
        TimingTaskDaoImpl daoImpl = (TimingTaskDaoImpl) owner.database;
        // acquire takes the number of bound arguments, one here, and returns a pooled query that
        // release gives back.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TimingTask WHERE type = ? ORDER BY startTime", 1);
        // Arguments are 1-based; binding 0 selects the user's own tasks.
        query.bindLong(1, 0);
        // Room rejects this blocking read while a suspending transaction is open on the thread.
        daoImpl.db.assertNotSuspendingTransaction();
        // false asks for no in-memory copy of the cursor, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(daoImpl.db, query, false, null);
        List<TimingTask> tasks = new ArrayList<>();
        try {
            // Column positions are looked up once by name, and the lookup throws if a column is
            // missing, so the loop reads by index.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
            int weeksIndex = CursorUtil.getColumnIndexOrThrow(cursor, "weeks");
            int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isActive");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            while (cursor.moveToNext()) {
                TimingTask task = new TimingTask();
                task.id = cursor.getInt(idIndex);
                task.name = cursor.getString(nameIndex);
                task.startTime = cursor.getLong(startIndex);
                task.endTime = cursor.getLong(endIndex);
                task.weeks = cursor.getString(weeksIndex);
                // SQLite has no boolean type; isActive is stored as an integer, and any non-zero
                // value means on.
                task.isActive = cursor.getInt(activeIndex) != 0;
                task.type = cursor.getInt(typeIndex);
                tasks.add(task);
            }
        } finally {
            // Runs even if a read throws, so the cursor is always closed and the query returned to
            // the pool.
            cursor.close();
            query.release();
        }
        return tasks;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // An empty list clears the adapter when the user has no tasks.
        owner.adapter.setList((List<TimingTask>) result);
    }
}
