/*
 * Static helpers the Robolectric tests import to reach the application, start activities, read the
 * intents the app started, prepare a permitted device with matching clocks, query the app's
 * database and run the main looper. Tests call setUpDevice first and then drive the app. They use
 * idle to advance looper time by a fixed amount, or waitFor when results come from other threads.
 */
package com.rest.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Small helpers shared by the start, focus, cover and entry tests. Those that run countdowns
 * instrument the app's packages (@Config(instrumentedPackages)), so that the app's
 * System.currentTimeMillis follows the looper clock as SystemClock does.
 */
final class FocusSupport {

    /**
     * Not instantiable; every member is static.
     */
    private FocusSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume with the given intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity intent the app sent (latest first), skipping runtime-permission prompts. */
    static Intent nextActivity() {
        Intent next;
        do {
            next = shadowOf(app()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    /** The last intent the app started the service cls with, or null. */
    static Intent startedService(Class<?> cls) {
        Intent found = null;
        for (Intent i : shadowOf(app()).getAllStartedServices()) {
            // Later matches overwrite earlier ones, so the most recent start wins.
            if (cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    /**
     * What a device with the app set up has: the runtime permissions, usage access, overlays; and
     * the looper clock (which app code reads as System.currentTimeMillis) set to the wall clock
     * that Calendar and Date read.
     */
    static void setUpDevice() throws ReflectiveOperationException {
        // LocalBroadcastManager is a static singleton: receivers of earlier tests' services would
        // otherwise still answer this test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static field set to null, the next getInstance builds a fresh manager.
        instance.set(null, null);
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR", "android.permission.READ_CALL_LOG",
                "android.permission.READ_PHONE_STATE");
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // Looper time starts from now, so dates the app formats match the test's own Date.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Gives every media source a default MediaInfo, so playback the app starts finds one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The first column of the first row of sql on the app's database, read off the main thread. */
    static long queryLong(String sql) {
        try {
            // A new single-thread executor runs the query, and get() blocks until the value is
            // back; any failure is rethrown unchecked.
            return Executors.newSingleThreadExecutor().submit(() -> {
                try (Cursor c = ProjectApplication.instance.database.query(sql, null)) {
                    c.moveToFirst();
                    return c.getLong(0);
                }
            }).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms and runs whatever falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and waits (real time, for worker threads) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds with a 20 ms sleep bound the wait to about 5 s; each round runs the looper
        // first so results posted to it can land.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last looper run and check after the loop, so a result posted during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 5 s");
        }
    }
}
