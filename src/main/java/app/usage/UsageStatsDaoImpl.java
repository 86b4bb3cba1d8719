/*
 * Room implementation of UsageStatsDao over the usageStats table. Reads go through DBUtil.query
 * and map each cursor row to a UsageRecord or a day value, while insertAll writes through an
 * insert-or-replace adapter in one transaction. mergeUsage wraps the base class's read-merge-write
 * sequence in an outer transaction so the read and the rewrite of a day commit or roll back
 * together; the base class reaches the public db field for its read.
 */
package app.usage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import pay.model.UsageRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UsageStatsDaoImpl extends UsageStatsDao {

    /**
     * Public because UsageStatsDao.mergeUsage reads it after casting to this class.
     */
    public final RoomDatabase db;

    public final EntityInsertionAdapter<UsageRecord> insertionAdapter;

    public UsageStatsDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<UsageRecord>(__db) {
            @Override
            public String createQuery() {
                // A conflicting row is replaced rather than making the insert fail.
                return "INSERT OR REPLACE INTO `usageStats` (`day`,`timeUsed`,`applicationId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UsageRecord value) {
                stmt.bindLong(1, value.day);
                stmt.bindLong(2, value.timeUsed);
                // Only applicationId may be bound as NULL; day and timeUsed are bound as longs in
                // column order.
                if (value.applicationId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.applicationId);
                }
            }
        };
    }

    @Override
    public void insertAll(final List<UsageRecord> appOpenCount) {
        // The transaction is marked successful only when every row has executed without throwing;
        // it is ended on every path. An empty list still runs both.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(appOpenCount);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public long[] getDays() {
        // DISTINCT with ORDER BY yields each stored day once in ascending order; for example rows
        // for days 3, 1 and 3 give [1, 3].
        final String _sql = "SELECT DISTINCT day FROM usageStats ORDER BY day";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // The array is sized from the cursor's row count, which equals the number of rows
            // moveToNext visits, so every slot gets filled; an empty table gives an empty array.
            final long[] _result = new long[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final long _item;
                // Column 0 is the only column the query selects.
                _item = _cursor.getLong(0);
                _result[_index] = _item;
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<UsageRecord> getAllStats() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM usageStats", 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfTimeUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeUsed");
            final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
            // Rows come back in SQLite's unspecified order because the query has no ORDER BY.
            final List<UsageRecord> _result = new ArrayList<UsageRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UsageRecord _item;
                final long _tmpDay;
                _tmpDay = _cursor.getLong(_cursorIndexOfDay);
                final long _tmpTimeUsed;
                _tmpTimeUsed = _cursor.getLong(_cursorIndexOfTimeUsed);
                final String _tmpApplicationId;
                _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
                _item = new UsageRecord(_tmpDay,_tmpTimeUsed,_tmpApplicationId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void mergeUsage(final List<UsageRecord> usageRecord) {
        // The read in super.mergeUsage and its insertAll both run inside this transaction,
        // which is marked successful only if both finish.
        this.db.beginTransaction();
        try {
            // insertAll begins its own transaction inside this one; nested transactions commit
            // only when this outer one ends, and if any of them ends without being marked
            // successful the whole merge rolls back.
            super.mergeUsage(usageRecord);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
