/*
 * Turns the system's usage events for an interval into foreground time per package, and then into
 * UsageRecord rows. query pairs each app's foreground event with its next background event. It
 * also credits apps already in front at the start or still in front at the end, and tags the
 * result with the start's local day. toUsageRecords then makes one row per package.
 */
package app.usagestats;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import pay.model.UsageRecord;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads from UsageStatsManager how long each app was in the foreground during an interval.
 */
public class UsageStatsQuery {

    public final Context context;

    public UsageStatsQuery(Context context) {
        this.context = context;
    }

    /**
     * Foreground time of each package between start and end (ms since the epoch), summed from the
     * system's foreground and background events.
     */
    public Result query(long start, long end) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager.queryEvents(start, end);
        Map<String, Long> timeUsed = new HashMap<>();
        Map<String, Long> foregroundSince = new HashMap<>();
        Set<String> seen = new HashSet<>();
        // getNextEvent refills one Event object on each step instead of allocating a new one per
        // event.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String packageName = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A second foreground event with no background event in between keeps the earlier
                // start, so the overlap is not counted twice.
                if (!foregroundSince.containsKey(packageName)) {
                    foregroundSince.put(packageName, event.getTimeStamp());
                }
                seen.add(packageName);
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long since = foregroundSince.remove(packageName);
                // An app whose first event is going to the background was in front when the
                // interval began.
                if (since == null && !seen.contains(packageName)) {
                    since = start;
                }
                // since stays null for a background event with no open foreground after the app
                // was already seen, and such an event adds nothing.
                if (since != null) {
                    // With start 1,000, an app whose first event goes to background at 1,500 adds
                    // 500; a foreground at 2,000 followed by a background at 3,000 adds 1,000.
                    add(timeUsed, packageName, event.getTimeStamp() - since);
                }
                seen.add(packageName);
            }
        }
        // Apps still in front count up to the end of the interval, or up to now if that is sooner.
        long until = Math.min(end, System.currentTimeMillis());
        for (Map.Entry<String, Long> entry : foregroundSince.entrySet()) {
            // E.g. a foreground at 4,000, with an end of 5,000 already past, adds 1,000; max(0,
            // ...) keeps the sum from going negative when the open start lies after until.
            add(timeUsed, entry.getKey(), Math.max(0, until - entry.getValue()));
        }
        // Only start decides the day, so an interval crossing midnight is filed under its first
        // day.
        long day = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
        return new Result(day, timeUsed);
    }

    /**
     * One record per app of the result, all on the result's day.
     */
    public List<UsageRecord> toUsageRecords(Result result) {
        List<UsageRecord> records = new ArrayList<>();
        for (Map.Entry<String, Long> entry : result.timeUsed.entrySet()) {
            // UsageRecord takes day, time and package in that order; the HashMap gives no defined
            // order, so sort with UsageRecordComparator where order matters.
            records.add(new UsageRecord(result.day, entry.getValue(), entry.getKey()));
        }
        return records;
    }

    /**
     * Adds millis to the package's total, or starts the total at millis on the package's first
     * entry.
     */
    private static void add(Map<String, Long> timeUsed, String packageName, long millis) {
        Long total = timeUsed.get(packageName);
        timeUsed.put(packageName, total == null ? millis : total + millis);
    }

    /**
     * Foreground time (ms) per package for one interval; day is the epoch day (local time) the
     * interval starts on.
     */
    public static class Result {
        public final long day;
        public final Map<String, Long> timeUsed;

        public Result(long day, Map<String, Long> timeUsed) {
            this.day = day;
            this.timeUsed = timeUsed;
        }
    }
}
