/*
 * A plain data holder with public fields; unset fields stay null and 0.
 */
package app.usage;

/**
 * One row of the app-usage list: an app and its time in the foreground (ms).
 */
public class AppUseInfoBean {
    public String packageName;
    public long duration;
}
