/*
 * Totals today's focus sessions for the mode screen. doInBackground queries FocusRecord for the
 * summed useTime and the count of records lying fully inside the current day. onPostExecute
 * formats that time as hours and minutes with enlarged digits. A FocusTotals passes between the
 * two methods, or null when the query gives no row.
 */
package app.timing.ui;

import android.database.Cursor;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.rest.phone.ProjectApplication;
import com.rest.phone.R;

import app.common.util.AppUtils;
import app.dao.FocusRecordDao;
import app.dao.FocusRecordDaoImpl;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * doInBackground reads today's focus totals from the database; onPostExecute writes them into
 * titleText.
 */
public class FocusStatsLoader extends util.task.BackgroundTask {
    public final ModeFragment home;

    public FocusStatsLoader(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public Object doInBackground() {
        FocusRecordDao recordDao = ProjectApplication.instance.getRecordDao();
        // bounds of the current day
        Calendar instance = Calendar.getInstance();
        // Fields 11 to 14 are hour of day, minute, second and millisecond; the start is today
        // 00:00:00.000.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        long time = instance.getTime().getTime();
        // The end bound is 23:59:59 today. Milliseconds are not cleared, so it keeps the current
        // millisecond.
        Calendar calendar = new GregorianCalendar();
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        long time1 = calendar.getTime().getTime();
        // The cast needs the DAO to be FocusRecordDaoImpl, whose db field runs the raw query
        // below.
        FocusRecordDaoImpl recordDaoImpl = (FocusRecordDaoImpl) recordDao;
        FocusTotals focusTotals = null;
        // Both comparisons are strict, so a record starting exactly at 00:00:00.000 today is not
        // counted.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select sum(useTime) as totalFocusTime, count(*) as totalFocusCounter from FocusRecord WHERE startTime > ? AND endTime < ?", 2);
        query.bindLong(1, time);
        query.bindLong(2, time1);
        recordDaoImpl.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(recordDaoImpl.db, query, false, null);
        try {
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalFocusTime");
            int counterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalFocusCounter");
            // An aggregate without GROUP BY returns one row even when nothing matches, and the
            // count is then 0.
            if (cursor.moveToFirst()) {
                focusTotals = new FocusTotals();
                focusTotals.focusTime = cursor.getLong(timeIndex);
                focusTotals.focusCount = cursor.getLong(counterIndex);
            }
        } finally {
            // Closing the cursor and releasing the query happen even when reading a column throws.
            cursor.close();
            query.release();
        }
        return focusTotals;
    }

    @Override
    public void onPostExecute(Object obj) {
        FocusTotals focusTotals = (FocusTotals) obj;
        long[] parts;
        if (focusTotals == null) {
            // With no row, the label is formatted from zeros; only the first two entries of parts
            // are read.
            parts = new long[3];
        } else {
            parts = AppUtils.splitDuration(focusTotals.focusTime);
        }
        String string = home.getString(R.string.hours_minutes, new Object[]{Long.valueOf(parts[0]), Long.valueOf(parts[1])});
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.5f);
        RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.5f);
        // This uses the same span layout as the usage label: two enlarged characters at the start
        // and two right after the first 时.
        spannableString.setSpan(relativeSizeSpan, 0, 2, 17);
        int start = string.indexOf("时") + 1;
        spannableString.setSpan(relativeSizeSpan2, start, start + 2, 17);
        home.titleText.setText(spannableString);
    }
}
