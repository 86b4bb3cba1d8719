/*
 * Gives the timing tasks' time-of-day text by delegating to AppUtils.formatTime.
 */
package app.common.util;

/**
 * Time-of-day texts for the timing tasks, whose times are milliseconds since midnight.
 */
public class TimeUtils {

    /** The same "HH:mm" text as {@link AppUtils#formatTime(long)}. */
    public static String formatTimeOfDay(long msOfDay) {
        return AppUtils.formatTime(msOfDay);
    }
}
