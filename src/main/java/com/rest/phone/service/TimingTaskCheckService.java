/*
 * Finds the next active timing task that starts later today on today's weekday and starts
 * TimingTaskService to count down to it. onHandleIntent runs on the IntentService worker thread:
 * it queries the TimingTask table by hand, derives the delay to the task and its length (including
 * tasks that end after midnight), stores the length in the default MMKV store and starts the
 * countdown service with delay, type and id. With calendar permission it also replaces same-titled
 * events with a ten-minute event carrying a one-minute alert, creating a local calendar if none is
 * found.
 */
package com.rest.phone.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.rest.phone.ProjectApplication;
import com.rest.phone.entity.TimingTask;
import com.tencent.mmkv.MMKV;

import app.common.util.TimeUtils;
import app.device.permission.PermissionUtils;
import app.kit.permission.group.PermissionGroups;
import app.dao.TimingTaskDaoImpl;
import app.rest.core.util.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 检查定时任务服务
 */
public class TimingTaskCheckService extends IntentService {

    public TimingTaskCheckService() {
        super("定时检查任务");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        //寻找离现在时间最近的任务
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week - 1 gives 0 to 6, the digit
        // searched for in a task's weeks text.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Milliseconds since local midnight, the scale the query compares TimingTask.startTime
        // against; at 08:30:15 this is 30615 s, so 30615000 ms.
        long startTime = hour * 3600 + minute * 60 + second;
        startTime *= 1000;
        // Wrapped in % so LIKE matches the digit anywhere in the weeks text; a Wednesday gives
        // "%3%".
        String weeks = "%" + (week - 1) + "%";
        TimingTaskDaoImpl timingTaskDao = (TimingTaskDaoImpl) ProjectApplication.instance.database.timingTaskDao();
        // Only active tasks starting after the current time of day, set for every day (empty
        // weeks) or for today, earliest first; tasks earlier today or on other weekdays are not
        // returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TimingTask WHERE isActive = 1 AND startTime > ? AND (weeks == '' OR weeks like ?) ORDER BY startTime LIMIT 1",
                2);
        query.bindLong(1, startTime);
        if (weeks == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, weeks);
        }
        timingTaskDao.db.assertNotSuspendingTransaction();
        // Same handling as Room-generated DAO code: the cursor and the pooled query are both
        // released in finally whether or not a row is read.
        Cursor cursor = DBUtil.query(timingTaskDao.db, query, false, null);
        TimingTask timingTask;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
            int weeksIndex = CursorUtil.getColumnIndexOrThrow(cursor, "weeks");
            int isActiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isActive");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            // LIMIT 1 means at most one row; with no row timingTask is null and everything after
            // the query is skipped.
            if (cursor.moveToFirst()) {
                timingTask = new TimingTask();
                timingTask.id = cursor.getInt(idIndex);
                timingTask.name = cursor.getString(nameIndex);
                timingTask.startTime = cursor.getLong(startTimeIndex);
                timingTask.endTime = cursor.getLong(endTimeIndex);
                timingTask.weeks = cursor.getString(weeksIndex);
                timingTask.isActive = cursor.getInt(isActiveIndex) != 0;
                timingTask.type = cursor.getInt(typeIndex);
            } else {
                timingTask = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        if (timingTask != null) {
            // Delay until the task starts, always positive because the query asks for startTime
            // greater than now; a 09:00 task (32400000) seen at 08:30:15 gives 1785000 ms.
            long nextTaskTime = timingTask.startTime - startTime;

            long taskDuration;
            // A task ending later the same day has a length equal to the plain difference of its
            // two times of day.
            if (timingTask.endTime > timingTask.startTime) {
                taskDuration = timingTask.endTime - timingTask.startTime;
            } else {
                //结束时间在次日
                String startClock = TimeUtils.formatTimeOfDay(timingTask.startTime);
                String endClock = TimeUtils.formatTimeOfDay(timingTask.endTime);
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar dayCalendar = Calendar.getInstance();
                String today = dayFormat.format(dayCalendar.getTime());
                dayCalendar.add(Calendar.DATE, 1);
                String tomorrow = dayFormat.format(dayCalendar.getTime());
                String startText = today + " " + startClock;
                String endText = tomorrow + " " + endClock;
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date startDate = dateTimeFormat.parse(startText);
                    Date endDate = dateTimeFormat.parse(endText);
                    try {
                        if (startDate.before(endDate)) {
                            taskDuration = endDate.getTime() - startDate.getTime();
                        } else {
                            taskDuration = startDate.getTime() - endDate.getTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        taskDuration = 0L;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    taskDuration = 0L;
                }
            }

            //保存定时任务时长
            MMKV.defaultMMKV().encode("SP_COUNTER_TIME_FOR_TIMING_TASK", taskDuration);

            //启动定时任务计时
            Intent serviceIntent = new Intent(this, TimingTaskService.class);
            serviceIntent.putExtra("BUNDLE_NEXT_TIMING_TASK_TIME", nextTaskTime);
            serviceIntent.putExtra("BUNDLE_TIMING_TASK_TYPE", timingTask.type);
            serviceIntent.putExtra("BUNDLE_TIMING_TASK_ID", timingTask.id);
            // From Android O a background caller has to use startForegroundService, and
            // TimingTaskService calls startForeground in its onCreate to meet that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }

            // This exact title is also what earlier events are matched on for deletion below, so
            // changing its text would leave events made under the old title in place.
            String calendarEventTitle = timingTask.name + "(禅修模式定时任务)";

            //导入定时任务到系统日历
            if (PermissionUtils.hasPermissions(this, PermissionUtils.permissionsOf(PermissionGroups.CALENDAR))) {
                //删除此前存在的任务日历
                ContentResolver cr = getContentResolver();
                // Scans every event in the provider and deletes each one whose title equals this
                // task's title, so running the check again does not pile up duplicates; the loop
                // stops early if a delete returns -1.
                Cursor c = cr.query(Uri.parse("content://com.android.calendar/events"),
                        null, null, null, null);
                if (c != null) {
                    try {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            String title;
                            while (!c.isAfterLast()) {
                                title = c.getString(c.getColumnIndex(CalendarContract.Events.TITLE));
                                if (!TextUtils.isEmpty(calendarEventTitle) && calendarEventTitle.equals(title)) {
                                    int id = c.getInt(c.getColumnIndex(CalendarContract.Calendars._ID));
                                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), id);
                                    int rows = getContentResolver().delete(deleteUri, null, null);
                                    if (rows == -1) {
                                        break;
                                    }
                                }
                                c.moveToNext();
                            }
                        }
                    } finally {
                        c.close();
                    }
                }


                // Event start in epoch milliseconds: the current clock plus the delay computed
                // above.
                long startMillis = System.currentTimeMillis() + nextTaskTime;

                int calId = CalendarUtils.findCalendarAccountId(this);
                // A negative id means no calendar was found; a local calendar is then inserted as
                // a sync adapter, which needs the CALLER_IS_SYNCADAPTER, account name and account
                // type query parameters, and the id is looked up again only if the insert returned
                // a row id.
                if (calId < 0) {
                    //创建日历
                    TimeZone timeZone = TimeZone.getDefault();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Calendars.NAME, "boohee");
                    values.put(CalendarContract.Calendars.ACCOUNT_NAME, "BOOHEE@boohee.com");
                    values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.boohee");
                    values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "BOOHEE账户");
                    values.put(CalendarContract.Calendars.VISIBLE, 1);
                    values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
                    values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
                    values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                    values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
                    values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "BOOHEE@boohee.com");
                    values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

                    Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
                    calendarUri = calendarUri.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "BOOHEE@boohee.com")
                            .appendQueryParameter(
                                    CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.boohee")
                            .build();

                    Uri result = cr.insert(calendarUri, values);
                    long id = result == null ? -1 : ContentUris.parseId(result);
                    if (id >= 0L) {
                        calId = CalendarUtils.findCalendarAccountId(this);
                    }
                }
                if (calId >= 0) {
                    //开始执行创建日历事件
                    java.util.Calendar calendar2 = java.util.Calendar.getInstance();
                    calendar2.setTimeInMillis(startMillis);
                    long start = calendar2.getTime().getTime();
                    // The event spans ten minutes (600000 ms) from its start.
                    calendar2.setTimeInMillis(start + 10 * 60 * 1000);
                    long end = calendar2.getTime().getTime();
                    ContentValues event = new ContentValues();
                    event.put(CalendarContract.Events.TITLE, calendarEventTitle);
                    event.put(CalendarContract.Events.DESCRIPTION, "");
                    event.put(CalendarContract.Events.CALENDAR_ID, calId);
                    event.put(CalendarContract.Events.DTSTART, start);
                    event.put(CalendarContract.Events.DTEND, end);
                    event.put(CalendarContract.Events.HAS_ALARM, 1);
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

                    Uri newEvent = getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);

                    // The reminder needs the new event's row id, so it is added only when the
                    // insert returned a URI; it alerts one minute before the start.
                    if (newEvent != null) {
                        long id = ContentUris.parseId(newEvent);
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Reminders.EVENT_ID, id);
                        values.put(CalendarContract.Reminders.MINUTES, 1);
                        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);
                    }
                }

            }

        }
    }
}
