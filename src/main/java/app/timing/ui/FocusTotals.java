/*
 * A mutable holder: both fields start at 0, and callers write and read them directly.
 */
package app.timing.ui;

/**
 * Today's focus totals: the summed focus time in ms and the number of focus sessions.
 */
public class FocusTotals {

    public long focusTime;

    public long focusCount;
}
