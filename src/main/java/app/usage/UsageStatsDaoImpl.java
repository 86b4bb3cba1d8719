package app.usage;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;

import g.s.h_2;
import g.s.j_2;
import g.u.a.f.f;

import pay.model.UsageRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UsageStatsDaoImpl extends UsageStatsDao {

    public final h_2 db;

    public final g.s.c<UsageRecord> insertionAdapter;

    public UsageStatsDaoImpl(h_2 __db) {
        this.db = __db;
        // Parameter order must match the column list: day, timeUsed, applicationId. A null
        // applicationId is bound as SQL NULL.
        this.insertionAdapter = new g.s.c<UsageRecord>(__db) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `usageStats` (`day`,`timeUsed`,`applicationId`) VALUES (?,?,?)";
            }

            @Override
            public void d(f stmt, UsageRecord value) {
                stmt.e.bindLong(1, value.day);
                stmt.e.bindLong(2, value.timeUsed);
                if (value.applicationId == null) {
                    stmt.e.bindNull(3);
                } else {
                    stmt.e.bindString(3, value.applicationId);
                }
            }
        };
    }

    @Override
    public void insertAll(final List<UsageRecord> appOpenCount) {
        // m() is reached only when every row has executed without throwing; h() runs on every
        // path. An empty list still runs both.
        this.db.b();
        this.db.c();
        try {
            g.s.c<UsageRecord> adapter = this.insertionAdapter;
            f stmt = adapter.a();
            try {
                Iterator<UsageRecord> iterator = appOpenCount.iterator();
                while (iterator.hasNext()) {
                    adapter.d(stmt, iterator.next());
                    stmt.b();
                }
            } finally {
                // The statement is handed back here even when a row throws partway through.
                adapter.c(stmt);
            }
            this.db.m();
        } finally {
            this.db.h();
        }
    }

    @Override
    public long[] getDays() {
        final String _sql = "SELECT DISTINCT day FROM usageStats ORDER BY day";
        final j_2 _statement = j_2.i(_sql, 0);
        this.db.b();
        final Cursor _cursor = g.s.n.b.b(this.db, _statement, false, null);
        try {
            // The array is sized from the row count. The value is read from column 0 because the
            // query selects only day.
            final long[] _result = new long[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final long _item;
                _item = _cursor.getLong(0);
                _result[_index] = _item;
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.C();
        }
    }

    @Override
    public List<UsageRecord> getAllStats() {
        final j_2 _statement = j_2.i("SELECT * FROM usageStats", 0);
        this.db.b();
        final Cursor _cursor = g.s.n.b.b(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfDay = AppCompatDelegateImpl.j_2.M(_cursor, "day");
            final int _cursorIndexOfTimeUsed = AppCompatDelegateImpl.j_2.M(_cursor, "timeUsed");
            final int _cursorIndexOfApplicationId = AppCompatDelegateImpl.j_2.M(_cursor, "applicationId");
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
            _statement.C();
        }
    }

    @Override
    public void mergeUsage(final List<UsageRecord> usageRecord) {
        // The read in super.mergeUsage and its insertAll both run inside this c()/m()/h() bracket,
        // so m() runs only if both finish.
        this.db.c();
        try {
            super.mergeUsage(usageRecord);
            this.db.m();
        } finally {
            this.db.h();
        }
    }
}
