/*
 * Finds the current foreground app by replaying the last hour of usage events and keeping the last
 * package that moved to the front.
 */
package app.foreground.checker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * Finds the app in the foreground from the usage events of the last hour (needs usage access).
 */
public class ForegroundAppChecker {

    private static final long WINDOW_MILLIS = 60 * 60 * 1000L;

    /** The package of the last app moved to the foreground, or null when none is recorded. */
    public String getForegroundApp(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events come in time order, so the last match is the newest. When an app has stayed in
        // front for more than an hour, its foreground event falls outside the window and null is
        // returned.
        UsageEvents events = manager.queryEvents(now - WINDOW_MILLIS, now);
        String packageName = null;
        // One Event object is reused: getNextEvent overwrites it each time.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
