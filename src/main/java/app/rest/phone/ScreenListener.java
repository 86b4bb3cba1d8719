/*
 * Routes screen on, screen off and unlock broadcasts to a replaceable listener and keeps a per-day
 * unlock count in a multi-process MMKV store. The owner sets listener, registers receiver with the
 * screen actions and later unregisters it. countUnlock is static and reads the store afresh, so
 * the count lives across instances and processes.
 */
package app.rest.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Passes the screen on, screen off and unlock broadcasts to {@link #listener}, and counts the
 * unlocks of the day for the home screen. The owner
 * registers and unregisters {@link #receiver} on {@link #context}.
 */
public class ScreenListener {

    /** Each callback does nothing unless overridden. */
    public interface ScreenStateListener {
        default void onScreenOn() {
        }

        default void onScreenOff() {
        }

        default void onUserPresent() {
        }
    }

    public Context context;
    public ScreenStateListener listener;
    /**
     * While listener is null, every broadcast is dropped, including the unlock count.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // The count is updated first, so onUserPresent already sees the new total.
                countUnlock();
                listener.onUserPresent();
            }
        }
    };

    /**
     * Only stores the context. The listener is assigned afterwards.
     */
    public ScreenListener(Context context) {
        this.context = context;
    }

    /**
     * Adds one to today's unlock count, COUNT_PREFERENCE in the InterProcessKV store that the home
     * screen reads. The day stands beside it under COUNT_DAY; a new day starts again from 0.
     */
    static void countUnlock() {
        // Multi-process mode lets another process read the same store.
        MMKV store = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // When the stored day differs from today, counting restarts, so the first unlock of a new
        // day writes 1.
        int count = today.equals(store.decodeString("COUNT_DAY", "")) ? store.decodeInt("COUNT_PREFERENCE", 0) : 0;
        // The day is rewritten on every unlock so the next call can compare against it.
        store.encode("COUNT_DAY", today);
        store.encode("COUNT_PREFERENCE", count + 1);
    }
}
