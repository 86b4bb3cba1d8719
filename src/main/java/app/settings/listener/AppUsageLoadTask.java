/*
 * Loads app usage records from HistoryDatabase off the UI thread, keeps the latest day's records
 * with a positive duration, sorts them, and then fills AppUsageActivity's adapter and a header
 * showing the summed time. doInBackground returns the sorted List<UsageRecord> that onPostExecute
 * casts back, so the two methods must agree on that type.
 */
package app.settings.listener;

import android.view.View;

import com.rest.phone.activity.AppUsageActivity;
import com.rest.phone.appusage.HistoryDatabase;

import app.settings.adapter.AppUsageAdapter;
import app.sort.UsageRecordComparator;
import app.usage.UsageStatsDao;

import app.usage.AppUseInfoBean;

import pay.model.UsageRecord;

import util.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUsageLoadTask extends BackgroundTask {

    private final AppUsageActivity activity;

    public AppUsageLoadTask(AppUsageActivity activity){
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        HistoryDatabase usageDb = HistoryDatabase.getInstance(activity);
        UsageStatsDao usageStatsDao = usageDb.usageStatsDao();

        // 从数据库里面取出数据
        List<UsageRecord> usageRecordList = usageStatsDao.getAllStats();

        // 日期列表
        long[] dates = usageStatsDao.getDays();

        // The database is closed once both queries have returned; the filtering below uses only
        // the in-memory results.
        usageDb.close();

        List<UsageRecord> records = new ArrayList<>();

        // 只保留最后一天且使用时长大于0的记录
        if(dates.length > 0){
            // The last element of dates is the day kept; with dates {d1, d2, d3}, only records
            // whose date equals d3 and whose duration is above 0 survive.
            long lastDate = dates[dates.length - 1];
            for (UsageRecord record : usageRecordList) {
                if (record.date == lastDate && record.duration > 0) {
                    records.add(record);
                }
            }
        }

        // 对数据进行排序
        Collections.sort(records, new UsageRecordComparator());
        return records;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object o) {
        List<UsageRecord> listResult = (List<UsageRecord>) o;
        // Sum of all kept durations; for example, records of 30 and 45 give 75, in the same unit
        // as duration. It feeds both the header and adapter.totalDuration.
        long totalUseTime = 0;
        List<AppUseInfoBean> list = new ArrayList<>();
        AppUseInfoBean item;
        for (UsageRecord record : listResult) {
            totalUseTime += record.duration;
            item = new AppUseInfoBean();
            // The record's label is what ends up in the bean's packageName.
            item.packageName = record.label;
            item.duration = record.duration;
            list.add(item);
        }

        View headerView = AppUsageActivity.inflateUsageHeader(activity, totalUseTime);
        AppUsageAdapter adapter = activity.adapter;
        // The total is set before notifyDataSetChanged, so the redraw already sees the new value.
        adapter.totalDuration = totalUseTime;
        adapter.notifyDataSetChanged();
        adapter.setHeaderView(headerView);
        adapter.setNewInstance(list);
    }
}
