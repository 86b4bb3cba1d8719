/*
 * Drives the focus cover that AliAccessibilityService and FloatViewService show, under
 * Robolectric. Each test turns the accessibility service on in secure settings, builds it, then
 * starts or stops the cover through local broadcasts or the confirm screen and reads the service's
 * floatView. Broadcasts are delivered by running the main looper. Countdown labels are checked
 * against two values because a one-second tick can land between storing the time and reading the
 * label. The helpers that type on the number pad and open a white-listed app from the cover are
 * shared with FocusSessionTest.
 */
package com.rest.phone;

import static com.rest.phone.FocusSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.activity.ThemeListActivity;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.service.AliAccessibilityService;
import com.rest.phone.service.FloatViewService;
import com.rest.phone.widget.FloatRootView;
import com.rest.phone.widget.FloatView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.common.util.AppUtils;
import app.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/** Jobs 3, 4 and 11: the cover through the accessibility service, its keys, apps and theme. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rest.phone", "app"})
public class CoverTest {

    // Set in accessibilityOn before every test; its floatView is the cover, and it is null while
    // none shows.
    AliAccessibilityService service;

    @Before
    public void accessibilityOn() throws Exception {
        setUpDevice();
        // The service is listed as enabled before it is built, so code that checks the secure
        // setting finds it on.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + AliAccessibilityService.class.getName());
        service = Robolectric.buildService(AliAccessibilityService.class).create().get();
    }

    static void broadcast(String action) {
        // LocalBroadcastManager queues the intent for the main looper; idle(0) runs it, so
        // receivers have acted when this returns.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(action));
        idle(0);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types digits on the cover's number pad. */
    static void type(FloatView cover, String digits) {
        // Each child of keyboard_keys is a row, and keys are found by a tag holding their digit,
        // so a character with no tagged key is passed over without a click.
        ViewGroup keys = cover.findViewById(R.id.keyboard_keys);
        for (char digit : digits.toCharArray()) {
            for (int row = 0; row < keys.getChildCount(); row++) {
                View key = ((ViewGroup) keys.getChildAt(row)).findViewWithTag(String.valueOf(digit));
                if (key != null) key.performClick();
            }
        }
    }

    @Test
    public void startBroadcastFromConfirmShowsCoverCountingDown_stopBroadcastEndsIt() throws Exception {
        // 25 * 60000 is 1,500,000 ms, which the cover shows as 00:25:00.
        Intent confirm = new Intent(app(), DetermineActivity.class).putExtra(DetermineActivity.BUNDLE_COUNTER_TIME, 25 * 60000L);
        DetermineActivity determine = start(DetermineActivity.class, confirm);
        determine.findViewById(R.id.determine_start).performClick();
        assertTrue(determine.isFinishing());
        // Lets the start broadcast from the confirm screen reach the service before the cover is
        // read.
        idle(0);

        FloatView cover = service.floatView;
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Either value passes, since one second may tick before the label is read.
        assertTrue(text(cover.elapsedText).matches("00:25:00|00:24:59"));
        // focus lost with no foreground app on record changes nothing
        new FloatRootView(app()).onWindowFocusChanged(false);
        // Advancing the looper clock by 60 s must take one minute off the label: 00:24:00, or
        // 00:23:59 if the first tick had already run.
        idle(60000);
        assertTrue(text(cover.elapsedText).matches("00:24:00|00:23:59"));

        broadcast("ACTION_STOP_COVER_VIEW");
        assertNull(service.floatView);
        // Stopping zeroes the remaining time and starts TimingTaskCheckService; the record is
        // written off the main looper, so waitFor polls until the summed useTime is 60 s, the
        // minute run above.
        assertEquals(0L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", -1L));
        assertNotNull(startedService(com.rest.phone.service.TimingTaskCheckService.class));
        waitFor(() -> queryLong("select coalesce(sum(useTime), 0) / 1000 from FocusRecord") == 60L);
    }

    @Test
    public void coverShowsClockAndTime_launchesWhiteListedApp_unlockCodeEndsSession() throws Exception {
        // The package must be known to the package manager for the cover to list and launch it.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app().getPackageManager()).installPackage(notes);
        // Stored as WhiteListActivity stores a picked app: title, activity, package.
        DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST_SHOW",
                Collections.singletonList(new AppInfo("Notes", "com.example.notes.NotesActivity", "com.example.notes")));
        SettingsTest.coverSettings(1, true);
        // 3,725,000 ms is 1 h 2 min 5 s, shown as 01:02:05.
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME", 3725000L);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        // The clock is formatted before and after the start, so the check holds if a minute rolls
        // over between them.
        String before = clock.format(new Date());
        broadcast("ACTION_START_COVER_VIEW");

        FloatView cover = service.floatView;
        assertTrue(text(cover.clockText).equals(before) || text(cover.clockText).equals(clock.format(new Date())));
        assertTrue(text(cover.elapsedText).matches("01:02:05|01:02:04"));

        launchNotesFromCover(cover);

        // A long press on the clock opens the number pad, and typing the full code ends the
        // session: the cover is removed and SP_COUNTER_TIME is zeroed.
        cover.clockText.performLongClick();
        assertEquals(View.VISIBLE, cover.findViewById(R.id.keyboard).getVisibility());
        type(cover, "181319");
        idle(0);
        assertNull(service.floatView);
        assertEquals(0L, MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME", -1L));
    }

    @Test
    public void unlockCodeRefusesWrongCodeAndWorksTwicePerVersion() throws Exception {
        // The count of allowed code stops is kept per app version code.
        String key = AppUtils.getVersionCode() + "SP_FOCRE_STOP_TIMES";
        for (int session = 0; session < 3; session++) {
            MMKV.defaultMMKV().encode("SP_COUNTER_TIME", 600000L);
            broadcast("ACTION_START_COVER_VIEW");
            FloatView cover = service.floatView;
            // A wrong six-digit code, then only five digits of the one that works, leave the same
            // cover in place; the sixth digit completes it.
            type(cover, "123456");
            type(cover, "18131");
            assertSame(cover, service.floatView);
            type(cover, "9");
            idle(0);
            // The first two sessions end and the counter reads 1, then 0; in the third the count
            // is spent and the cover stays.
            if (session < 2) {
                assertNull(service.floatView);
                assertEquals(1 - session, MMKV.defaultMMKV().decodeInt(key, -1));
            } else {
                assertSame(cover, service.floatView);
            }
        }
    }

    /** Taps the white-listed Notes on the cover's app list; its launcher activity must start. */
    static void launchNotesFromCover(FloatView cover) {
        assertEquals(View.VISIBLE, cover.findViewById(R.id.view001).getVisibility());
        cover.findViewById(R.id.app_list).performClick();
        assertEquals(View.VISIBLE, cover.appRecycler.getVisibility());
        // RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition(0) would return null without this 720 x 1280 pass.
        cover.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        cover.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder item = cover.appRecycler.findViewHolderForAdapterPosition(0);
        assertEquals("Notes", text(item.itemView.findViewById(R.id.text_app_name)));
        item.itemView.performClick();
        assertEquals("即将打开：Notes", text(cover.hintText));
        // The launch follows the hint after a delay; one second of looper time lets it run.
        idle(1000);
        Intent launched = nextActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.NotesActivity"), launched.getComponent());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void pickedThemeIsStoredAndIsTheCoversBackground() {
        ActivityController<ThemeListActivity> themes = Robolectric.buildActivity(ThemeListActivity.class).setup();
        RecyclerView grid = themes.get().findViewById(R.id.recyclerViewThemes);
        // Position 3 is the fourth theme; picking it must store SP_THEME_INDEX 3.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        themes.pause().stop().destroy();
        assertEquals(3, MMKV.defaultMMKV().decodeInt("SP_THEME_INDEX", 0));

        SettingsTest.coverSettings(0, false);
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME", 600000L);
        // Starts the overlay cover directly with start id 1; its background must come from
        // drawable bg_s_3, the one for index 3.
        ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1);
        FloatView cover = service.get().floatView;
        assertEquals(R.drawable.bg_s_3, shadowOf(cover.backgroundView.getDrawable()).getCreatedFromResId());

        // turned, the cover takes the turned screen's size
        RuntimeEnvironment.setQualifiers("+land");
        // Changing the qualifier does not reach the cover by itself, so its configuration callback
        // is called by hand with the new configuration.
        cover.onConfigurationChanged(app().getResources().getConfiguration());
        Point screen = new Point();
        cover.windowManager.getDefaultDisplay().getRealSize(screen);
        assertTrue(screen.x > screen.y);
        assertEquals(screen.x, cover.windowParams.width);

        // a second start replaces the cover and its home-key watch; the end leaves neither
        service.startCommand(0, 2);
        // Checked on the first cover object: the second start attached a new one, so this one must
        // be off the window.
        assertFalse(cover.isAttachedToWindow());
        service.destroy();
        // The registered receivers are searched by action, since the receiver object itself is not
        // reachable from the test.
        assertFalse(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
    }
}
