/*
 * Checks the app's entry points with the device and looper clock prepared by FocusSupport. A boot
 * broadcast resumes an unfinished countdown in the way SP_LOCK_SCREEN_MODE selects, the
 * quick-settings tile opens the home screen, and the task alarm receiver turns a TimingTask into a
 * confirm screen. boot and alarm store the lock mode first, send the broadcast, then run the main
 * looper, so the receiver has acted before the assertions read the started services and
 * activities.
 */
package com.rest.phone;

import static com.rest.phone.FocusSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.TextView;

import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.activity.SplashActivity;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.receiver.LoongggAlarmReceiver;
import com.rest.phone.service.AliAccessibilityService;
import com.rest.phone.service.FloatViewService;
import com.rest.phone.service.QuickSettingService;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 7 and 18: boot, the quick-settings tile and the task alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rest.phone", "app"})
public class EntryTest {

    @Before
    public void setUp() throws Exception {
        setUpDevice();
    }

    static void boot(int lockMode, long left) {
        MMKV.defaultMMKV().encode("SP_LOCK_SCREEN_MODE", lockMode);
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", left);
        // Sent through the application so receivers for boot completion get it; idle(0) delivers
        // it.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
    }

    static void alarm(int lockMode, long start, long end) {
        MMKV.defaultMMKV().encode("SP_LOCK_SCREEN_MODE", lockMode);
        TimingTask task = new TimingTask();
        task.name = "午休";
        task.startTime = start;
        task.endTime = end;
        // The task travels as marshalled parcel bytes under BUNDLE_TIMING_TASK, so the receiver
        // must unmarshall it; the parcel can be recycled once marshall has returned its byte
        // array.
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        app().sendBroadcast(new Intent(app(), LoongggAlarmReceiver.class)
                .putExtra("BUNDLE_TIMING_TASK", parcel.marshall()));
        parcel.recycle();
        idle(0);
    }

    @Test
    public void bootRestartsLockModeZeroCoverOnlyWithCountdownLeft() {
        // With 0 ms left nothing restarts; with 90,000 ms the cover service is started and, built
        // from that intent, shows 00:01:30.
        boot(0, 0L);
        assertNull(startedService(FloatViewService.class));

        boot(0, 90000L);
        Intent restart = startedService(FloatViewService.class);
        FloatViewService service = Robolectric.buildService(FloatViewService.class, restart).create().startCommand(0, 1).get();
        idle(0);
        assertTrue(service.floatView.elapsedText.getText().toString().matches("00:01:30|00:01:29"));
    }

    @Test
    public void bootInOtherLockModesUsesAccessibilityOrOpensSplash() {
        // Lock mode 1 opens the splash screen and leaves the stored remaining time unchanged.
        boot(1, 90000L);
        Intent splash = nextActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(90000L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", 0));

        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + AliAccessibilityService.class.getName());
        // Lock mode 2 goes through the accessibility service, which must already be built when the
        // boot broadcast arrives.
        AliAccessibilityService service = Robolectric.buildService(AliAccessibilityService.class).create().get();
        boot(2, 90000L);
        idle(0);
        assertNull(nextActivity());
        assertTrue(service.floatView.elapsedText.getText().toString().matches("00:01:30|00:01:29"));
    }

    @Test
    public void tileClickOpensMainScreen() throws Exception {
        TestServer.ensureStarted();
        Robolectric.buildService(QuickSettingService.class).create().get().onClick();
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tile starts the activity from a service context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(start(MainActivity.class, main).modeFragment.isVisible());
    }

    @Test
    public void taskAlarmOpensConfirmScreenWithTaskLength() {
        // 08:00 to 09:30 is 5,400,000 ms, shown on the confirm screen as 01时30分; the intent marks
        // the task with type 1.
        alarm(0, 8 * 3600000L, 9 * 3600000L + 1800000L);
        Intent confirm = nextActivity();
        assertEquals(1, confirm.getIntExtra(DetermineActivity.BUNDLE_DETERMIN_TYPE, 0));
        DetermineActivity determine = start(DetermineActivity.class, confirm);
        assertEquals("01时30分", ((TextView) determine.findViewById(R.id.determine_duration)).getText().toString());
    }

    @Test
    public void alarmLengthCrossesMidnight_otherLockModesOpenNothing() {
        MMKV.defaultMMKV().encode("SP_ALARM_ID", 7);
        // In lock mode 1 the alarm opens nothing and SP_ALARM_ID goes from 7 to -1.
        alarm(1, 8 * 3600000L, 9 * 3600000L);
        assertNull(nextActivity());
        assertEquals(-1, MMKV.defaultMMKV().decodeInt("SP_ALARM_ID", 0));

        // A task that ends before it starts runs past midnight: 06:00 minus 22:30 is -16.5 h, and
        // adding 24 h gives 7.5 h, or 27,000,000 ms; equal start and end give a whole day,
        // 86,400,000 ms.
        alarm(0, 22 * 3600000L + 1800000L, 6 * 3600000L);
        assertEquals(27000000L, nextActivity().getLongExtra(DetermineActivity.BUNDLE_COUNTER_TIME, 0));
        alarm(0, 8 * 3600000L, 8 * 3600000L);
        assertEquals(86400000L, nextActivity().getLongExtra(DetermineActivity.BUNDLE_COUNTER_TIME, 0));
    }
}
