package app.dao;

import com.rest.phone.entity.FocusRecord;

import g.s.h_2;
import g.u.a.f.f;

/**
 * 专注记录 DAO 实现
 * 负责专注记录的数据库操作
 */

@SuppressWarnings("unchecked")
public final class FocusRecordDaoImpl implements FocusRecordDao {
    // 数据库实例
    public final h_2 db;

    // 插入适配器
    public final g.s.c<FocusRecord> insertionAdapter;

    // 构造函数：初始化数据库和插入适配器
    public FocusRecordDaoImpl(h_2 __db) {
        this.db = __db;
        this.insertionAdapter = new g.s.c<FocusRecord>(__db) {
            @Override
            public String b() {
                // nullif sends an id of 0 as NULL. Any other id is written as is and, with OR
                // REPLACE, overwrites a conflicting row.
                return "INSERT OR REPLACE INTO `FocusRecord` (`id`,`name`,`startTime`,`endTime`,`useTime`,`state`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            // bind 方法：绑定值
            public void d(f stmt, FocusRecord value) { // 将值绑定到 SQL 语句中
                // Bind order must follow the column list above. A null name becomes SQL NULL.
                stmt.e.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.e.bindNull(2);
                } else {
                    stmt.e.bindString(2, value.name);
                }
                stmt.e.bindLong(3, value.startTime);
                stmt.e.bindLong(4, value.endTime);
                stmt.e.bindLong(5, value.useTime);
                stmt.e.bindLong(6, value.state);
            }
        };
    }

    // insertAll 方法：插入多个 FocusRecord 对象
    public void insertAll(FocusRecord... records) {
        // Called with no records, this still runs the b/c/m/h sequence without executing any row.
        this.db.b();
        this.db.c();
        try {
            g.s.c<FocusRecord> adapter = this.insertionAdapter;
            f stmt = adapter.a();
            try {
                for (FocusRecord record : records) {
                    adapter.d(stmt, record);
                    stmt.b();
                }
            } finally {
                adapter.c(stmt);
            }
            this.db.m();
        } finally {
            this.db.h();
        }
    }
}
