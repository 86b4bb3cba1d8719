/*
 * Copies app usage from UsageStatsQuery into HistoryDatabase, then schedules a daily job if none
 * is pending. run first merges usage from the last recorded sync time to the end of that local day
 * into the stored totals, then queries each whole day from the following day through today, capped
 * at the last 11 days, and writes those records with insertAll. The sync time is kept in the
 * history preferences and rewritten only after the database work finishes.
 */
package app.usage;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.rest.phone.appusage.EventLogService;
import com.rest.phone.appusage.HistoryDatabase;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import app.usagestats.UsageStatsQuery;

import pay.model.UsageRecord;

import java.util.ArrayList;

/**
 * 使用数据同步任务
 *
 * 功能：把应用使用数据同步到本地数据库，并确保定期任务已调度
 * 数据存储：HistoryDatabase
 */
public class UsageSyncTask implements Runnable {

    public final Context context;

    public UsageSyncTask(Context context) {
        this.context = context;
    }

    /**
     * 执行使用数据同步
     *
     * 数据同步策略：
     * 1. 上次同步所在的那一天：从上次同步到当天结束，与已有数据合并
     * 2. 历史数据：从上次同步的下一天到今天（最多回溯 10 天），按天查询后替换
     */
    @Override
    public void run() {
        // 获取上次同步的时间戳
        SharedPreferences sharedPreferences = context.getSharedPreferences("history",
                Context.MODE_PRIVATE);
        // A missing key gives 0, so the first run's first step covers the epoch's local day and
        // the loop below starts at today minus 10.
        long lastWrite = sharedPreferences.getLong("lastWrite", 0);

        // 初始化数据库和查询工具
        HistoryDatabase historyDatabase = HistoryDatabase.getInstance(context);
        UsageStatsDao usageStatsDao = historyDatabase.usageStatsDao();
        UsageStatsQuery usageStatsQuery = new UsageStatsQuery(context);

        // ========== 第一步：同步上次同步所在那天的剩余数据（到当天结束） ==========
        ZoneId zoneId = ZoneId.systemDefault();
        // endOfDay is the local midnight after lastWrite's date; for example lastWrite at 15:00
        // gives the following 00:00, so step one covers the rest of that day.
        long endOfDay = Instant.ofEpochMilli(lastWrite).atZone(zoneId).toLocalDate()
                .plusDays(1).atStartOfDay(zoneId).toInstant().toEpochMilli();
        usageStatsDao.mergeUsage(usageStatsQuery.toUsageRecords(usageStatsQuery.query(lastWrite, endOfDay)));

        // ========== 第二步：同步历史数据（最多回溯 10 天） ==========
        long startDay = Instant.ofEpochMilli(lastWrite).atZone(ZoneId.systemDefault()).toLocalDate()
                .plusDays(1).toEpochDay(); // 从上次同步的下一天开始
        ArrayList<UsageRecord> toAdd = new ArrayList<>();
        // LocalDate.now() uses the system default zone, the same zone as the other day boundaries
        // here.
        long today = LocalDate.now().toEpochDay();

        // 遍历最近 10 天（或从上次同步至今的天数，取较小值）
        for (long epochDay = Math.max(today - 10, startDay); epochDay <= today; epochDay++) {
            LocalDate localDate = LocalDate.ofEpochDay(epochDay);

            // 查询这一天的使用数据（从当天 00:00 到次日 00:00）
            toAdd.addAll(usageStatsQuery.toUsageRecords(usageStatsQuery.query(
                    localDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    localDate.plusDays(1).atStartOfDay(ZoneId.systemDefault())
                            .toInstant().toEpochMilli()
            )));
        }

        // 保存历史数据到数据库
        usageStatsDao.insertAll(toAdd);

        // If any step above throws, lastWrite is not updated, so the next run starts again from
        // the same point.
        historyDatabase.close();

        // 记录本次同步时间
        sharedPreferences.edit().putLong("lastWrite", System.currentTimeMillis()).apply();

        // ========== 第三步：没有待执行的任务时调度定期任务 ==========
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getAllPendingJobs returns every pending job of this app, so any other pending job also
        // stops this one from being scheduled.
        boolean jobIsPending = jobScheduler.getAllPendingJobs().size() > 0;

        if (!jobIsPending) {
            // Scheduling with an id already in use replaces the job that has that id; the period
            // is 86,400,000 ms.
            jobScheduler.schedule(new JobInfo.Builder(3577,
                    new ComponentName(context, EventLogService.class))
                    .setPeriodic(1000 * 60 * 60 * 24) // 每 24 小时执行一次
                    .setPersisted(true) // 重启后保留任务
                    .build());
        }
    }

}
