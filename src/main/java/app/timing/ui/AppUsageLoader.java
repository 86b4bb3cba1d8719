/*
 * Computes today's app usage for the mode screen. doInBackground syncs usage data, reads per-app
 * records from HistoryDatabase and keeps the records of the latest day. onPostExecute totals them
 * into an hours-and-minutes label on infoText and passes a stored counter to showHourCount.
 * onPostExecute casts its argument back to the List that doInBackground builds.
 */
package app.timing.ui;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.rest.phone.R;
import com.rest.phone.appusage.HistoryDatabase;
import com.tencent.mmkv.MMKV;

import app.usage.UsageStatsDao;
import app.usage.UsageSyncTask;
import pay.model.UsageRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUsageLoader extends util.task.BackgroundTask {
    public final ModeFragment home;

    public AppUsageLoader(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public Object doInBackground() {
        // run() is called directly, so the sync finishes on this thread before the database is
        // opened.
        new UsageSyncTask(this.home.getContext()).run();
        HistoryDatabase database = HistoryDatabase.getInstance(this.home.getContext());
        UsageStatsDao statsDao = database.statsDao();
        List<UsageRecord> allStats = statsDao.getAllStats();
        long[] days = statsDao.getDays();
        // The database is closed once both queries are done; the filtering below works on lists
        // already loaded.
        database.close();
        ArrayList arrayList = new ArrayList();
        // Only the last entry of days is used. With no day the list stays empty, and
        // records with zero usage are left out.
        if (days.length > 0) {
            long j = days[days.length - 1];
            Iterator it = ((ArrayList) allStats).iterator();
            while (it.hasNext()) {
                UsageRecord usageRecord = (UsageRecord) it.next();
                if (usageRecord.day == j && usageRecord.usageTime > 0) {
                    arrayList.add(usageRecord);
                }
            }
        }
        return arrayList;
    }

    @Override
    public void onPostExecute(Object obj) {
        long j = 0;
        for (UsageRecord usageRecord : (List<UsageRecord>) obj) {
            j += usageRecord.usageTime;
        }
        // usageTime is taken as milliseconds: a total of 5,430,000 gives 5430 seconds, then 1 hour
        // with 1830 seconds left, then 30 minutes; leftover seconds are dropped.
        long j2 = (j / 1000) / 3600;
        long j3 = (j / 1000) % 3600;
        long j4 = j3 / 60;
        String string = home.getString(R.string.hours_minutes, new Object[]{Long.valueOf(j2), Long.valueOf(j4)});
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
        RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.5f);
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. Both spans enlarge two characters by 1.5 times, the
        // first at the start and the second right after the first 时. When that character is
        // absent, indexOf gives -1, so the second span also starts at 0.
        spannableString.setSpan(relativeSizeSpan, 0, 2, 17);
        int start = string.indexOf("时") + 1;
        spannableString.setSpan(relativeSizeSpan2, start, start + 2, 17);
        home.infoText.setText(spannableString);
        // The counter comes from the multi-process MMKV store and is 0 when it was never written.
        int count = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeInt("COUNT_PREFERENCE", 0);
        home.showHourCount(count);
    }
}
