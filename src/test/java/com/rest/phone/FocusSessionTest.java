/*
 * Runs focus sessions from end to end: the home screen's minute wheel and start button, the
 * confirm screen, the cover countdown in FloatViewService and the saved FocusRecord. It also
 * covers the refusals when overlay permission, usage access or the day's free starts are missing.
 * Each test calls setUpDevice first, so permissions are granted and the looper clock matches the
 * wall clock. Started activities and services are read from Robolectric's records and replayed
 * into components the test builds itself.
 */
package com.rest.phone;

import static com.rest.phone.FocusSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.activity.GuideOpenPermissionActivity;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.service.FloatViewService;
import com.rest.phone.widget.EasyPickerView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.timing.ui.ModeFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Jobs 2 and 3: a focus session in lock mode 0 (overlay service) and through accessibility. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rest.phone", "app"})
public class FocusSessionTest {

    /** Turns the minute wheel; it scrolls as the screen is drawn. */
    static ModeFragment pickMinutes(ActivityController<MainActivity> home, int minutes) {
        ModeFragment mode = home.get().modeFragment;
        // scrollToIndex only starts the scroll; twelve rounds of 50 ms of looper time, each
        // followed by a draw onto a 10 x 10 bitmap, give 600 ms for the wheel to settle on the
        // index.
        mode.minutePicker.scrollToIndex(minutes);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 12; i++) {
            idle(50);
            home.get().getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        return mode;
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void lockModeZero_durationToConfirmToCover_endSavesRecordShownInTodaysTotals() throws Exception {
        TestServer.ensureStarted();
        setUpDevice();
        SettingsTest.coverSettings(0, false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ModeFragment mode = home.get().modeFragment;
        // With 0 minutes picked the start button stays disabled.
        assertFalse(mode.startButton.isEnabled());

        pickMinutes(home, 1);
        assertEquals(1, mode.minutes);
        assertTrue(mode.startButton.isEnabled());
        mode.getView().findViewById(R.id.btn_count_duration).performClick(); // the dialog's time is kept as set
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 0 h 1 min is stored as SP_TIME_SAVE_MINUTE 1.
        time.updateTime(0, 1);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, MMKV.defaultMMKV().decodeInt("SP_TIME_SAVE_MINUTE", -1));
        mode.startButton.performClick();

        Intent confirm = nextActivity();
        // One minute is passed to the confirm screen as 60,000 ms.
        assertEquals(60000L, confirm.getLongExtra(DetermineActivity.BUNDLE_COUNTER_TIME, 0));
        DetermineActivity determine = start(DetermineActivity.class, confirm);
        assertEquals("00时01分", ((TextView) determine.findViewById(R.id.determine_duration)).getText().toString());
        determine.findViewById(R.id.determine_start).performClick();
        assertTrue(determine.isFinishing());
        // Each start uses one of the day's free starts.
        assertEquals(DetermineActivity.DAILY_FREE_TIMES - 1, determine.remainingTimes);

        Intent cover = startedService(FloatViewService.class);
        // Robolectric records the start but creates no service, so the recorded intent is replayed
        // into a service the test builds.
        FloatViewService service = Robolectric.buildService(FloatViewService.class, cover).create().startCommand(0, 1).get();
        idle(0);
        TextView left = service.floatView.elapsedText;
        assertTrue(left.getText().toString().matches("00:01:00|00:00:59"));
        // After 30 s the label shows 00:00:30; a further 31 s passes the 60 s total, so the
        // service stops itself and clears SP_COUNTER_TIME_LESS.
        idle(30000);
        assertTrue(left.getText().toString().matches("00:00:30|00:00:29"));
        idle(31000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", -1L));

        // Pausing and resuming the home screen reloads today's totals; the record is saved off the
        // main looper, so the title is polled until it shows the minute.
        home.pause().resume();
        waitFor(() -> mode.titleText.getText().toString().equals("00时01分"));
        assertEquals(1, queryLong("select count(*) from FocusRecord"));
    }

    static void tap(View view, float y) {
        // Down and up at the same point, x 10, with zero event times, make a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** A wheel with no items takes a tap; a tall wheel turns on its bottom third, not its middle. */
    @Test
    public void wheelTapsByThirdsOfItsHeight() {
        EasyPickerView picker = new EasyPickerView(app());
        new FrameLayout(app()).addView(picker);
        // Tapping before any data or layout must not fail.
        tap(picker, 10);
        picker.setDataList(Arrays.asList("0", "1", "2"));
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 1200);
        // A height of 1200 splits into thirds of 400: y 600 falls in the middle third and leaves
        // the scroller finished, while y 1100 falls in the bottom third and starts a scroll.
        tap(picker, 600);
        assertTrue(picker.scroller.isFinished());
        tap(picker, 1100);
        assertFalse(picker.scroller.isFinished());
    }

    @Test
    public void startRefusedWithoutOverlayOrUsageAccessOrFreeStarts() throws Exception {
        TestServer.ensureStarted();
        setUpDevice();
        SettingsTest.coverSettings(0, false);
        // With overlays off, start shows a message dialog and opens nothing until its positive
        // button is pressed.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ModeFragment mode = pickMinutes(home, 5);
        mode.startButton.performClick();
        assertEquals("需要打开悬浮窗权限才能正常使用哦", dialogText(android.R.id.message));
        assertNull(nextActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent overlay = nextActivity(); // answered on return, in this task
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(0, overlay.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // With overlays back on and usage access set to ignored, start shows the usage-access
        // confirm; its OK opens both the guide screen and the usage-access settings.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_IGNORED);
        mode.startButton.performClick();
        assertEquals("2.开启模式前，需要开启应用使用情况权限才能正常使用", dialogText(R.id.confirm_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertEquals(GuideOpenPermissionActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity().getAction());

        // setUpDevice allows usage access again; the day's free-start count is keyed by the date
        // formatted as yyyyMMdd in Locale.US, and with 0 left, start shows a toast, keeps the
        // confirm screen open and starts no cover.
        setUpDevice();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        MMKV.defaultMMKV().encode(today + "SP_LESS_USE_TIMES", 0);
        Intent confirm = new Intent(app(), DetermineActivity.class).putExtra(DetermineActivity.BUNDLE_COUNTER_TIME, 300000L);
        DetermineActivity determine = start(DetermineActivity.class, confirm);
        determine.findViewById(R.id.determine_start).performClick();
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast());
        assertFalse(determine.isFinishing());
        assertNull(startedService(FloatViewService.class));
    }

    @Test
    public void lockModeZeroCoverLaunchesWhiteListedApp() throws Exception {
        setUpDevice();
        app.util.DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST_SHOW",
                java.util.Collections.singletonList(new com.rest.phone.entity.AppInfo("Notes", "com.example.notes.NotesActivity", "com.example.notes")));
        // The same white-list launch as in CoverTest, this time through the overlay service
        // instead of accessibility.
        SettingsTest.coverSettings(0, true);
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME", 600000L);
        CoverTest.launchNotesFromCover(Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1).get().floatView);
    }
}
