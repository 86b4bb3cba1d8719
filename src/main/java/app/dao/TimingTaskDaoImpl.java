package app.dao;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.rest.phone.entity.TimingTask;

import g.s.h_2;
import g.s.j_2;
import g.s.l_2;
import g.u.a.f.f;

/**
 * 定时任务 DAO 实现
 */

@SuppressWarnings("unchecked")
public final class TimingTaskDaoImpl implements TimingTaskDao {
    // 数据库实例
    public final h_2 db;

    // 插入适配器
    public final g.s.c<TimingTask> insertionAdapter;

    // 更新适配器
    public final g.s.b<TimingTask> updateAdapter;

    // 根据 ID 删除的预编译语句
    public final l_2 deleteByIdStatement;

    // 根据类型删除的预编译语句
    public final l_2 deleteByTypeStatement;

    public TimingTaskDaoImpl(h_2 __db) {
        this.db = __db;
        this.insertionAdapter = new g.s.c<TimingTask>(__db) {
            @Override
            public String b() {
                // Same nullif rule: id 0 goes in as NULL, and other ids overwrite a conflicting
                // row.
                return "INSERT OR REPLACE INTO `TimingTask` (`id`,`name`,`startTime`,`endTime`,`weeks`,`isActive`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void d(f stmt, TimingTask value) {
                stmt.e.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.e.bindNull(2);
                } else {
                    stmt.e.bindString(2, value.name);
                }
                stmt.e.bindLong(3, value.startTime);
                stmt.e.bindLong(4, value.endTime);
                if (value.weeks == null) {
                    stmt.e.bindNull(5);
                } else {
                    stmt.e.bindString(5, value.weeks);
                }
                // isActive is stored as 1 or 0. getActiveTask maps it back with != 0.
                final int _tmp = value.isActive ? 1 : 0;
                stmt.e.bindLong(6, _tmp);
                stmt.e.bindLong(7, value.type);
            }
        };
        this.updateAdapter = new g.s.b<TimingTask>(__db) {
            @Override
            public String b() {
                // The WHERE matches on the current id, so SET `id` writes the same value back.
                // Changing an id this way does nothing.
                return "UPDATE OR REPLACE `TimingTask` SET `id` = ?,`name` = ?,`startTime` = ?,`endTime` = ?,`weeks` = ?,`isActive` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f stmt, TimingTask value) {
                stmt.e.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.e.bindNull(2);
                } else {
                    stmt.e.bindString(2, value.name);
                }
                stmt.e.bindLong(3, value.startTime);
                stmt.e.bindLong(4, value.endTime);
                if (value.weeks == null) {
                    stmt.e.bindNull(5);
                } else {
                    stmt.e.bindString(5, value.weeks);
                }
                final int _tmp = value.isActive ? 1 : 0;
                stmt.e.bindLong(6, _tmp);
                stmt.e.bindLong(7, value.type);
                // The id is bound a second time, for the WHERE clause. This must stay in step with
                // parameter 1.
                stmt.e.bindLong(8, value.id);
            }
        };
        this.deleteByIdStatement = new l_2(__db) {
            @Override
            public String b() {
                return "DELETE FROM TimingTask WHERE id = ?";
            }
        };
        this.deleteByTypeStatement = new l_2(__db) {
            @Override
            public String b() {
                // There is no parameter: this always deletes every type 1 task, the same type that
                // getActiveTask reads.
                return "DELETE FROM TimingTask WHERE type = 1";
            }
        };
    }

    // 插入单个定时任务，返回插入的行 ID
    public long insert(final TimingTask timingTask) {
        this.db.b();
        this.db.c();
        long _result;
        try {
            g.s.c<TimingTask> adapter = this.insertionAdapter;
            f stmt = adapter.a();
            try {
                adapter.d(stmt, timingTask);
                _result = stmt.b();
            } catch (Throwable t) {
                // On failure the statement is released through c(stmt) and the error rethrown. The
                // success path below releases it by hand, so the two paths must be kept in step.
                adapter.c(stmt);
                throw t;
            }
            // 成功时将共享的语句标记为空闲
            if (stmt == adapter.c) {
                adapter.a.set(false);
            }
            this.db.m();
        } finally {
            this.db.h();
        }
        return _result;
    }

    // 获取当前激活的定时任务
    public TimingTask getActiveTask() {
        // Only the earliest-starting active task of type 1 is returned; others are ignored.
        final String _sql = "SELECT * FROM TimingTask WHERE isActive = 1 AND type = 1 ORDER BY startTime LIMIT 1";
        final j_2 _statement = j_2.i(_sql, 0);
        this.db.b();
        final Cursor _cursor = g.s.n.b.b(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = AppCompatDelegateImpl.j_2.M(_cursor, "id");
            final int _cursorIndexOfName = AppCompatDelegateImpl.j_2.M(_cursor, "name");
            final int _cursorIndexOfStartTime = AppCompatDelegateImpl.j_2.M(_cursor, "startTime");
            final int _cursorIndexOfEndTime = AppCompatDelegateImpl.j_2.M(_cursor, "endTime");
            final int _cursorIndexOfWeeks = AppCompatDelegateImpl.j_2.M(_cursor, "weeks");
            final int _cursorIndexOfIsActive = AppCompatDelegateImpl.j_2.M(_cursor, "isActive");
            final int _cursorIndexOfType = AppCompatDelegateImpl.j_2.M(_cursor, "type");
            final TimingTask _result;
            if (_cursor.moveToFirst()) {
                _result = new TimingTask();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.weeks = _cursor.getString(_cursorIndexOfWeeks);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _result.isActive = _tmp != 0;
                _result.type = _cursor.getInt(_cursorIndexOfType);
            } else {
                // There is no matching row, so callers must handle a null result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.C();
        }
    }
}
