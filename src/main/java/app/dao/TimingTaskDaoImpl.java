/*
 * Room data access for TimingTask rows. The constructor prepares four statements on the same
 * database: an insert-or-replace adapter, an update adapter keyed on id, and two shared delete
 * statements. insert runs the insert adapter inside a transaction and returns the row id, and
 * getActiveTask reads the earliest active row of type 1 into a new TimingTask or returns null.
 * Both binders write the seven columns in the same order and store isActive as 1 or 0, and the
 * reader turns any nonzero value back into true.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rest.phone.entity.TimingTask;

/**
 * 定时任务 DAO 实现
 */

@SuppressWarnings("unchecked")
public final class TimingTaskDaoImpl implements TimingTaskDao {
    // 数据库实例
    public final RoomDatabase db;

    // 插入适配器
    public final EntityInsertionAdapter<TimingTask> insertionAdapter;

    // 更新适配器
    public final EntityDeletionOrUpdateAdapter<TimingTask> updateAdapter;

    // 根据 ID 删除的预编译语句
    public final SharedSQLiteStatement deleteByIdStatement;

    // 根据类型删除的预编译语句
    public final SharedSQLiteStatement deleteByTypeStatement;

    public TimingTaskDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<TimingTask>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL while any other id is written as given,
                // and OR REPLACE then overwrites a row that conflicts with the new one instead of
                // failing.
                return "INSERT OR REPLACE INTO `TimingTask` (`id`,`name`,`startTime`,`endTime`,`weeks`,`isActive`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimingTask value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.startTime);
                stmt.bindLong(4, value.endTime);
                if (value.weeks == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.weeks);
                }
                // The boolean is stored as an integer: true binds 1, false binds 0.
                final int _tmp = value.isActive ? 1 : 0;
                stmt.bindLong(6, _tmp);
                stmt.bindLong(7, value.type);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TimingTask>(__db) {
            @Override
            public String createQuery() {
                // The eighth placeholder is the WHERE key and is bound from the same id as the
                // first, so the row keeps its id; OR REPLACE lets the update overwrite another row
                // it would conflict with rather than fail.
                return "UPDATE OR REPLACE `TimingTask` SET `id` = ?,`name` = ?,`startTime` = ?,`endTime` = ?,`weeks` = ?,`isActive` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimingTask value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.startTime);
                stmt.bindLong(4, value.endTime);
                if (value.weeks == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.weeks);
                }
                final int _tmp = value.isActive ? 1 : 0;
                stmt.bindLong(6, _tmp);
                stmt.bindLong(7, value.type);
                // With id 7, both the first and eighth parameters are 7, so only row 7 is
                // rewritten.
                stmt.bindLong(8, value.id);
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder takes the id of the row to delete.
                return "DELETE FROM TimingTask WHERE id = ?";
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Takes no parameter: type 1 is fixed in the SQL, the same type that getActiveTask
                // filters on.
                return "DELETE FROM TimingTask WHERE type = 1";
            }
        };
    }

    // 插入单个定时任务，返回插入的行 ID
    public long insert(final TimingTask timingTask) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        // _result is assigned only when insertAndReturnId returns; if it throws, the transaction
        // ends without being marked successful and the exception leaves the method, so no id is
        // returned.
        long _result;
        try {
            _result = this.insertionAdapter.insertAndReturnId(timingTask);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        return _result;
    }

    // 获取当前激活的定时任务
    public TimingTask getActiveTask() {
        // Among rows with isActive 1 and type 1, the one with the smallest startTime wins; for
        // example active type-1 tasks starting at 900 and 600 yield the one at 600, and equal
        // start times fall to SQLite's unspecified order.
        final String _sql = "SELECT * FROM TimingTask WHERE isActive = 1 AND type = 1 ORDER BY startTime LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Column indexes are looked up by name once before reading, and getColumnIndexOrThrow
            // throws if a column is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfWeeks = CursorUtil.getColumnIndexOrThrow(_cursor, "weeks");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final TimingTask _result;
            // moveToFirst is false when no row matches, and the method then returns null rather
            // than an empty task.
            if (_cursor.moveToFirst()) {
                _result = new TimingTask();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.weeks = _cursor.getString(_cursorIndexOfWeeks);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                // Any nonzero stored value reads as true, matching the 1 or 0 written by the
                // binders.
                _result.isActive = _tmp != 0;
                _result.type = _cursor.getInt(_cursorIndexOfType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on every path, including when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
