/*
 * An immutable value for one app-day usage row, with the alias fields fixed in the constructor.
 */
package pay.model;

/**
 * One row of the usageStats table: how long (ms) the app applicationId was in the foreground on
 * day (an epoch day in local time). The usage screens read the same values as date, duration,
 * usageTime and label.
 */
public class UsageRecord {

    public final long day;

    public final long timeUsed;

    public final String applicationId;

    /**
     * Same as {@link #day}.
     */
    public final long date;

    /**
     * Same as {@link #timeUsed}.
     */
    public final long duration;

    /**
     * Same as {@link #timeUsed}.
     */
    public final long usageTime;

    /**
     * Same as {@link #applicationId}.
     */
    public final String label;

    /**
     * Every alias is final and copied from the three arguments, so it always equals its source.
     * For example, timeUsed 5 * 60000 gives duration and usageTime of 300000.
     */
    public UsageRecord(long day, long timeUsed, String applicationId) {
        this.day = day;
        this.timeUsed = timeUsed;
        this.applicationId = applicationId;
        this.date = day;
        this.duration = timeUsed;
        this.usageTime = timeUsed;
        this.label = applicationId;
    }
}
