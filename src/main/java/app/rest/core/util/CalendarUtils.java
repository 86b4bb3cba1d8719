/*
 * Looks up a calendar in the system calendar provider so that events can be attached to it.
 */
package app.rest.core.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

/**
 * Reads the system calendar's accounts.
 */
public class CalendarUtils {

    /** The id of the first calendar account, or -1 when there is none. */
    public static int findCalendarAccountId(Context context) {
        // There is no selection and no sort order, so the "first" row is whichever the provider
        // returns first.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // The id is read as an int. The cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
