/*
 * Robolectric tests of timed tasks. They cover adding, listing, editing, switching and deleting a
 * task through MainActivity's task tab and TimingTaskAddActivity. They check that the check
 * service picks today's next active task and that its countdown opens the lock screen or the cover
 * service. They also check the alarm receiver's lock lengths across midnight. The tests share the
 * Room database (reached through onWorker), MMKV keys and the application's queues of started
 * activities and services, which started and check consume in order. The default zone is pinned to
 * UTC around each test so the times of day computed here match the app's.
 */
package com.rest.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.activity.TimingTaskAddActivity;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.receiver.LoongggAlarmReceiver;
import com.rest.phone.service.FloatViewService;
import com.rest.phone.service.TimingTaskCheckService;
import com.rest.phone.service.TimingTaskService;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.common.util.AppUtils;
import app.timing.ui.TimingTaskListFragment;
import app.util.DeviceUtils;

/** Issue 14 jobs 5 and 6: timed tasks and their scheduling; time texts, midnight, week days. */
@RunWith(RobolectricTestRunner.class)
public class TimingTaskTest {

    /**
     * The zone in force before the test, put back afterwards so later test classes see it
     * unchanged.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fixZone() { // a zone without daylight-saving days
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper and real time until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms of looper time plus a 20 ms sleep give the 5 s limit. The idle runs
        // posted main-thread work, and the sleep lets worker threads and the server move on.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Room refuses the main thread. */
    public static <T> T onWorker(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the work ends and rethrows its failure wrapped in an
            // ExecutionException. shutdown lets the single thread end, so no call leaves a worker
            // behind.
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }

    /** The next activity of this type the app started (others started before it are passed). */
    public static Intent started(Class<?> type) {
        Intent intent;
        do {
            // Each call removes one intent from the queue, so the intents skipped here are lost to
            // later calls. A null means the queue ran out, which fails the assertion.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " not started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    private static String row(TimingTaskListFragment list, int id) {
        // Always reads adapter position 0, since the list here holds one task at most. Gives null
        // while no holder is bound yet, which keeps waitFor polling.
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private void popup(TimingTaskListFragment list, int button) {
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_manager).performClick();
        // The button is looked up in the latest popup window, so it must be the one the ll_manager
        // click above just opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static void save(TimingTaskAddActivity screen, String toast) throws InterruptedException {
        shadowOf(screen).clickMenuItem(R.id.menu_confirm);
        // The toast is read only after the screen finishes, so the save has ended by then.
        waitFor(screen::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addListEditDisableEnableDelete() throws Exception {
        TestServer.ensureStarted();
        shadowOf(app).grantPermissions(Permission.Group.CALENDAR);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_task).performClick();
        TimingTaskListFragment list = main.get().taskFragment;
        list.getView().findViewById(R.id.ib_add).performClick();
        TimingTaskAddActivity add = Robolectric.buildActivity(TimingTaskAddActivity.class,
                started(TimingTaskAddActivity.class)).setup().get();

        // With the title still empty, the save must be refused with a toast and the screen kept
        // open.
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        assertEquals("请填写任务标题", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.titleEdit.setText("Reading");
        add.findViewById(R.id.relativeStartTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Start 21:30 and the end left at its default. The list later shows that end as 次日07:00
        // because 07:00 comes before 21:30 and is read as the next day.
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit screen later shows dayCheck1 and dayCheck3 unchecked and dayCheck2 checked, so
        // these clicks turn off two days that start checked.
        add.dayCheck1.performClick();
        add.dayCheck3.performClick();
        save(add, "添加成功");
        // The list is expected to reload on resume, and the wait below polls until the new row is
        // bound.
        main.pause().resume();
        waitFor(() -> "Reading".equals(row(list, R.id.task_name)));
        assertEquals("21:30", row(list, R.id.time_start));
        assertEquals("次日07:00", row(list, R.id.time_end));
        assertEquals("已激活", row(list, R.id.task_switch));

        // Each round clicks the row and confirms the dialog. The first round switches the task off
        // and the second switches it back on, each waiting for the switch text to change.
        for (String state : new String[]{"未激活", "已激活"}) {
            list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
            waitFor(() -> state.equals(row(list, R.id.task_switch)));
        }

        // The tv_cancel entry is the one followed here by a started TimingTaskAddActivity, which
        // is then checked as an edit screen filled with the saved task.
        popup(list, R.id.tv_cancel);
        TimingTaskAddActivity edit = Robolectric.buildActivity(TimingTaskAddActivity.class,
                started(TimingTaskAddActivity.class)).setup().get();
        assertEquals("Reading", edit.titleEdit.getText().toString());
        assertEquals("21:30", edit.startTimeText.getText().toString());
        assertTrue(!edit.dayCheck1.isChecked() && !edit.dayCheck3.isChecked() && edit.dayCheck2.isChecked());
        edit.titleEdit.setText("Writing");
        save(edit, "修改成功");
        main.pause().resume();
        waitFor(() -> "Writing".equals(row(list, R.id.task_name)));
        // Editing must change the existing row, not add a second one.
        assertEquals(1, list.adapter.getData().size());

        popup(list, R.id.tv_delete);
        // Deleting ends later, so the list is polled until it is empty before the toast is read.
        waitFor(() -> list.adapter.getData().isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    private static long insert(String name, long start, long end, String weeks, boolean active) throws Exception {
        TimingTask task = new TimingTask();
        task.name = name;
        task.startTime = start;
        task.endTime = end;
        task.weeks = weeks;
        task.isActive = active;
        // Returns the new row's id, which the tests compare with intent extras and use in the
        // per-task MMKV key.
        return onWorker(() -> ProjectApplication.instance.database.timingTaskDao().insert(task));
    }

    /** Starts TimingTaskCheckService and returns the TimingTaskService intent it sends. */
    private Intent check() throws Exception {
        // startCommand runs onStartCommand once. The service must in turn start TimingTaskService,
        // which is caught as the next started service.
        Robolectric.buildService(TimingTaskCheckService.class, new Intent()).create().startCommand(0, 1);
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(TimingTaskService.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static long nowOfDay() {
        Calendar c = Calendar.getInstance();
        // Milliseconds since local midnight, truncated to the second. For example, 08:30:15 gives
        // 8*3600000 + 30*60000 + 15000 = 30615000, the same scale as AppUtils.parseTime.
        return c.get(Calendar.HOUR_OF_DAY) * 3600000L + c.get(Calendar.MINUTE) * 60000L + c.get(Calendar.SECOND) * 1000L;
    }

    @Test
    public void checkServiceSchedulesTheNextTaskWhichStartsTheSession() throws Exception {
        long now = nowOfDay();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so day runs from 0 for Sunday to 6 for Saturday,
        // the form the weeks strings use here.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Around "next" sit an already started task, an inactive one and a later one, and none of
        // them may be chosen.
        insert("past", now - 600000, now + 600000, "", true);
        insert("off", now + 600000, now + 1200000, "", false);
        insert("later", now + 7200000, now + 7800000, "", true);
        // "next" starts in an hour and lasts 6300000 - 3600000 = 2700000 ms. (day + 6) % 7 is
        // yesterday, so day 0 gives "6,0": today is listed even though another day is too.
        long id = insert("next", now + 3600000, now + 6300000, (day + 6) % 7 + "," + day, true);
        DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST_" + id,
                Collections.singletonList(new AppInfo("Camera", "org.cam.Main", "org.cam")));

        Intent timing = check();
        long delay = timing.getLongExtra("BUNDLE_NEXT_TIMING_TASK_TIME", 0);
        // The lower bound leaves up to a minute for time spent before the check runs. The upper
        // bound allows one second over the hour because now drops its milliseconds.
        assertTrue(String.valueOf(delay), delay > 3540000 && delay <= 3601000);
        assertEquals(id, timing.getIntExtra("BUNDLE_TIMING_TASK_ID", 0));
        // The stored counter time is the task's length, 2700000 ms (45 min).
        assertEquals(2700000L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_FOR_TIMING_TASK", 0));

        // Lock mode 1 (the default): the confirm screen opens with the task's length, once though
        // the check service started the countdown twice.
        Robolectric.buildService(TimingTaskService.class, timing).create().startCommand(0, 1).startCommand(0, 2);
        // Idling to 5 s before the start must open nothing. The next 7 s pass the start, where
        // exactly one DetermineActivity must appear even though the service got two start
        // commands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 5000));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(2700000L, started(DetermineActivity.class).getLongExtra("BUNDLE_COUNTER_TIME", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The task's own list, saved under SP_WHITE_APP_LIST_ plus its id, must be copied to
        // SP_WHITE_APP_LIST_SHOW in the title-activity-package string form.
        assertEquals("Camera-org.cam.Main-org.cam", MMKV.defaultMMKV().decodeString("SP_WHITE_APP_LIST_SHOW", null));

        // Lock mode 0: the cover service starts with the same length.
        MMKV.defaultMMKV().encode("SP_LOCK_SCREEN_MODE", 0);
        // A fresh service gets the same intent, now under mode 0. Idling for delay + 2 s passes
        // its start.
        Robolectric.buildService(TimingTaskService.class, timing).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay + 2000));
        Intent cover = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), cover.getComponent().getClassName());
        assertTrue(cover.getBooleanExtra("BUNDLE_FROM_TIMING_TASK", false));
        assertEquals(2700000L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME", 0));
    }

    private long alarm(String start, String end) {
        TimingTask task = new TimingTask();
        // parseTime gives milliseconds since midnight, for example 22:30 is 81000000 and 06:00 is
        // 21600000.
        task.startTime = AppUtils.parseTime(start);
        task.endTime = AppUtils.parseTime(end);
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        // The task reaches the receiver only as marshalled Parcel bytes. The method gives -1 when
        // the receiver starts no activity.
        new LoongggAlarmReceiver().onReceive(app, new Intent().putExtra("BUNDLE_TIMING_TASK", parcel.marshall()));
        Intent confirm = shadowOf(app).getNextStartedActivity();
        return confirm == null ? -1 : confirm.getLongExtra("BUNDLE_COUNTER_TIME", 0);
    }

    @Test
    public void timeTextsMidnightAndWeekDays() throws Exception {
        // 8*3600000 + 30*60000 = 30600000.
        assertEquals(30600000L, AppUtils.parseTime("08:30"));
        for (String time : new String[]{"00:00", "07:05", "23:59"}) {
            assertEquals(time, AppUtils.formatTime(AppUtils.parseTime(time)));
        }

        assertEquals(-1, alarm("22:30", "06:00")); // lock mode 1: the alarm opens nothing
        MMKV.defaultMMKV().encode("SP_LOCK_SCREEN_MODE", 0);
        assertEquals(8 * 3600000L, alarm("09:00", "17:00"));
        // An end before the start runs into the next day: (24h - 22:30) + 06:00 = 1.5h + 6h = 7.5h
        // = 27000000 ms.
        assertEquals(27000000L, alarm("22:30", "06:00"));
        // Equal start and end count as a whole day, 86400000 ms, not zero.
        assertEquals(24 * 3600000L, alarm("08:00", "08:00"));

        // '' is every day, another day's task is skipped; an end before the start is the next day.
        long now = nowOfDay();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // (day + 1) % 7 is tomorrow, so this earlier task is not today's and must be passed over.
        insert("other day", now + 600000, now + 1200000, String.valueOf((day + 1) % 7), true);
        // This task starts in an hour and ends at now, before its start, so it runs to now on the
        // next day: 24h - 1h = 23h = 82800000 ms, as checked below.
        long id = insert("every day", now + 3600000, now, "", true);
        assertEquals(id, check().getIntExtra("BUNDLE_TIMING_TASK_ID", 0));
        assertEquals(23 * 3600000L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_FOR_TIMING_TASK", 0));
    }
}
