/*
 * Writes FocusRecord rows through Room. The constructor builds an insertion adapter whose SQL and
 * bind method map each record's fields onto the six columns in a fixed order, and insertAll runs
 * that adapter over all given records inside one transaction.
 */
package app.dao;

import com.rest.phone.entity.FocusRecord;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * 专注记录 DAO 实现
 * 负责专注记录的数据库操作
 */

@SuppressWarnings("unchecked")
public final class FocusRecordDaoImpl implements FocusRecordDao {
    // 数据库实例
    public final RoomDatabase db;

    // 插入适配器
    public final EntityInsertionAdapter<FocusRecord> insertionAdapter;

    // 构造函数：初始化数据库和插入适配器
    public FocusRecordDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<FocusRecord>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with the new one be replaced instead of
                // failing the insert; nullif(?, 0) turns a bound id of 0 into NULL, while any
                // other id, such as 5, is written as given.
                return "INSERT OR REPLACE INTO `FocusRecord` (`id`,`name`,`startTime`,`endTime`,`useTime`,`state`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            // bind 方法：绑定值
            public void bind(SupportSQLiteStatement stmt, FocusRecord value) { // 将值绑定到 SQL 语句中
                // Parameter positions follow the column list in createQuery; name is the one field
                // bound as NULL when missing, the rest are bound as longs.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.startTime);
                stmt.bindLong(4, value.endTime);
                stmt.bindLong(5, value.useTime);
                stmt.bindLong(6, value.state);
            }
        };
    }

    // insertAll 方法：插入多个 FocusRecord 对象
    public void insertAll(FocusRecord... records) {
        // Called with no records, this still opens and commits a transaction without executing any row.
        this.db.assertNotSuspendingTransaction();
        // If insert throws on any record, setTransactionSuccessful is skipped, so endTransaction
        // rolls back every row already written in this call.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(records);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
