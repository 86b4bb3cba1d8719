/*
 * Abstract Room DAO for per-app daily usage records, with three abstract operations and a concrete
 * mergeUsage that adds new usage onto the totals already stored for one day. mergeUsage casts
 * itself to UsageStatsDaoImpl to reach its database, reads that day's rows, sums time per
 * application id in a map, and writes the resulting totals back through insertAll.
 */
package app.usage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import pay.model.UsageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UsageStats 数据访问对象
 *
 * 功能：定义应用使用数据的数据库操作接口
 */
public abstract class UsageStatsDao {

    /**
     * 获取所有使用记录
     *
     * @return 所有应用使用记录的列表
     */
    public abstract List<UsageRecord> getAllStats();

    /**
     * 获取所有使用数据的日期列表
     *
     * @return 去重后按日期排序的日期数组
     */
    public abstract long[] getDays();

    /**
     * 批量插入使用记录
     *
     * 策略：已存在的记录会被替换
     *
     * @param appOpenCount 使用记录列表
     */
    public abstract void insertAll(List<UsageRecord> appOpenCount);

    /**
     * 合并使用数据
     * 功能：将新的使用数据与数据库中已有的数据合并
     *
     * @param usageRecord 新查询到的使用记录
     */
    public void mergeUsage(List<UsageRecord> usageRecord) {
        // An empty list returns before any database access, since the day is taken from the first
        // record.
        if (usageRecord.size() == 0) return;

        // 查询数据库中这一天已有的使用数据
        long day = usageRecord.get(0).day;
        // The cast throws ClassCastException for any subclass other than UsageStatsDaoImpl.
        UsageStatsDaoImpl impl = (UsageStatsDaoImpl) this;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM usageStats WHERE day == ?", 1);
        statement.bindLong(1, day);
        impl.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(impl.db, statement, false, null);
        List<UsageRecord> appOpenCounts;
        try {
            int indexOfDay = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int indexOfTimeUsed = CursorUtil.getColumnIndexOrThrow(cursor, "timeUsed");
            int indexOfApplicationId = CursorUtil.getColumnIndexOrThrow(cursor, "applicationId");
            appOpenCounts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long recordDay = cursor.getLong(indexOfDay);
                long recordTimeUsed = cursor.getLong(indexOfTimeUsed);
                String recordApplicationId = cursor.getString(indexOfApplicationId);
                appOpenCounts.add(new UsageRecord(recordDay, recordTimeUsed, recordApplicationId));
            }
        } finally {
            cursor.close();
            statement.release();
        }

        // 将已有数据放入 HashMap（key: 应用ID, value: 该应用的使用时间）
        HashMap<String, Long> appsMap = new HashMap<>();
        for (UsageRecord op : appOpenCounts) {
            // Stored rows seed the map; if two stored rows share an application id, the one read
            // later overwrites the earlier.
            appsMap.put(op.applicationId, op.timeUsed);
        }

        // 合并新查询的使用数据
        for (UsageRecord usage : usageRecord) {
            long timeUsed = usage.timeUsed;
            // Time for an id already in the map is added, e.g. 300 stored plus 120 new gives 420;
            // an id that appears twice in the input is summed the same way.
            if (appsMap.containsKey(usage.applicationId)) {
                timeUsed += appsMap.get(usage.applicationId); // 累加时间
            }
            appsMap.put(usage.applicationId, timeUsed);
        }

        // 将合并后的数据转换为列表
        ArrayList<UsageRecord> toAdd = new ArrayList<>();
        // Applications stored for the day but absent from the input keep their stored time,
        // because they remain in the map.
        for (String applicationId : appsMap.keySet()) {
            long timeUsed = appsMap.get(applicationId);
            // Every total is written under the first record's day, whatever day the other input
            // records carry.
            toAdd.add(new UsageRecord(day, timeUsed, applicationId));
        }

        // 保存到数据库
        insertAll(toAdd);
    }

}
