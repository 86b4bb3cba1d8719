/*
 * Groups permission names that are requested in a single prompt; so far only the calendar read and
 * write pair.
 */
package app.kit.permission.group;

import android.Manifest;

/**
 * Runtime permissions that are asked for together.
 */
public class PermissionGroups {

    public static final String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };
}
