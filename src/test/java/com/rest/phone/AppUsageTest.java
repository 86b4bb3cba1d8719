/*
 * Robolectric tests of usage sync and display. session adds foreground/background event pairs to
 * the shadow UsageStatsManager. MainActivity syncs these events into HistoryDatabase and shows
 * today's total. AppUsageActivity then lists per-app totals with their shares. Database work runs
 * through onWorker, whose result is returned, and waitFor polls until the screens catch up with
 * background work.
 */
package com.rest.phone;

import static com.rest.phone.TimingTaskTest.onWorker;
import static com.rest.phone.TimingTaskTest.started;
import static com.rest.phone.TimingTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Process;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rest.phone.activity.AppUsageActivity;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.appusage.HistoryDatabase;
import com.rest.phone.service.AliAccessibilityService;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import app.usage.AppUseInfoBean;
import app.usage.UsageStatsDao;
import pay.model.UsageRecord;

/**
 * Issue 14 job 9: a day's usage merges per app; the usage screen lists it with each app's share;
 * a first day alone is shown too, with the day's unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUsageTest {

    /**
     * One minute in ms. Times below are written as minutes after a local midnight.
     */
    private static final long MIN = 60000L;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds one session of the given length starting at from; for example, minutes 10 ends at from
     * + 600000 ms.
     */
    private void session(String pkg, long from, long minutes) {
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(pkg, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(pkg, from + minutes * MIN, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    @Test
    public void syncMergesPerAppAndTheScreenListsShares() throws Exception {
        TestServer.ensureStarted();
        LocalDate today = LocalDate.now();
        // Both instants use the system zone, so they line up with the local-time epoch days of the
        // stored rows.
        long yesterday = today.minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long midnight = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Yesterday was synced up to noon, with 5 minutes of org.a stored.
        app.getSharedPreferences("history", 0).edit().putLong("lastWrite", yesterday + 720 * MIN).commit();
        // The stored 5-minute row for yesterday is written before any screen starts.
        onWorker(() -> {
            HistoryDatabase.getInstance(app).close(); // one left open by an earlier test
            HistoryDatabase db = HistoryDatabase.getInstance(app);
            db.usageStatsDao().insertAll(Collections.singletonList(
                    new UsageRecord(today.toEpochDay() - 1, 5 * MIN, "org.a")));
            db.close();
            return null;
        });
        // Yesterday at 13:00 and 14:00, both after lastWrite, so they add to the stored row: 5 +
        // 10 + 5 = 20 minutes.
        session("org.a", yesterday + 780 * MIN, 10);
        session("org.a", yesterday + 840 * MIN, 5);
        // Today: org.a has 20 + 10 = 30 minutes and org.b has 10, for 40 minutes in all.
        session("org.a", midnight + 60 * MIN, 20);
        session("org.b", midnight + 100 * MIN, 10);
        session("org.a", midnight + 130 * MIN, 10);
        // Usage-stats access is allowed for this package and uid before any screen starts.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // The home screen syncs and shows today's total.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Today's 40 minutes show as hours and minutes, 00 and 40.
        waitFor(() -> "00时40分".equals(main.modeFragment.infoText.getText().toString()));
        UsageStatsDao dao = HistoryDatabase.getInstance(app).usageStatsDao();
        // Reads yesterday's merged row back by its epoch day, or 0 if it is absent.
        long yesterdayA = onWorker(() -> {
            for (UsageRecord record : dao.getAllStats()) {
                if (record.day == today.toEpochDay() - 1) {
                    return record.timeUsed;
                }
            }
            return 0L;
        });
        // The row is merged, not duplicated: the stored 5 minutes plus the two new sessions.
        assertEquals(20 * MIN, yesterdayA);

        main.modeFragment.getView().findViewById(R.id.btn_app_time).performClick();
        AppUsageActivity usage = Robolectric.buildActivity(AppUsageActivity.class, started(AppUsageActivity.class))
                .setup().get();
        // Two apps make three rows: row 0 holds the day's total, and rows 1 and 2 hold the apps.
        waitFor(() -> usage.adapter.getData().size() == 2 && usage.recyclerView.getChildCount() == 3);
        // The app with more time comes first.
        assertEquals("org.a", ((AppUseInfoBean) usage.adapter.getData().get(0)).packageName);
        assertEquals("0小时40分0秒", ((TextView) usage.recyclerView.getChildAt(0).findViewById(R.id.usage_total)).getText());
        assertEquals("0小时30分0秒", ((TextView) usage.recyclerView.getChildAt(1).findViewById(R.id.text_time)).getText());
        // not installed here: the row names the package
        assertEquals("org.a", ((TextView) usage.recyclerView.getChildAt(1).findViewById(R.id.text_app_name)).getText());
        // Shares of the 40-minute day are 30/40 = 75 and 10/40 = 25.
        assertEquals(75, ((ProgressBar) usage.recyclerView.getChildAt(1).findViewById(R.id.progress_bar)).getProgress());
        assertEquals(25, ((ProgressBar) usage.recyclerView.getChildAt(2).findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void firstDayAloneAndTodaysUnlocksAreShown() throws Exception {
        TestServer.ensureStarted();
        // Neither a lastWrite value nor a stored row is set up in this test.
        onWorker(() -> {
            HistoryDatabase.getInstance(app).close(); // one left open by an earlier test
            return null;
        });
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Only today is used: 20 + 10 = 30 minutes.
        session("org.a", midnight + 60 * MIN, 20);
        session("org.b", midnight + 100 * MIN, 10);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // yesterday's 5 unlocks are not today's
        MMKV unlocks = MMKV.mmkvWithID("InterProcessKV", 2);
        // The count of 5 is stored under yesterday's date in yyyyMMdd form.
        unlocks.encode("COUNT_DAY", LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        unlocks.encode("COUNT_PREFERENCE", 5);
        // The service is created before the two unlock broadcasts are sent.
        Robolectric.buildService(AliAccessibilityService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows 30 minutes with no earlier day stored.
        waitFor(() -> "00时30分".equals(main.modeFragment.infoText.getText().toString()));
        // Only the two broadcasts count, and yesterday's 5 are not added.
        assertEquals("2次 今日解锁", main.modeFragment.hintText.getText().toString());
        main.modeFragment.getView().findViewById(R.id.btn_app_time).performClick();
        AppUsageActivity usage = Robolectric.buildActivity(AppUsageActivity.class, started(AppUsageActivity.class))
                .setup().get();
        waitFor(() -> usage.adapter.getData().size() == 2);
        // org.a's 20 minutes rank above org.b's 10.
        assertEquals("org.a", ((AppUseInfoBean) usage.adapter.getData().get(0)).packageName);
    }
}
