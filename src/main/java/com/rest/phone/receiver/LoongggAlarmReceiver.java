/*
 * Handles a timing-task alarm. It first clears the stored alarm id, then rebuilds the TimingTask
 * that was flattened into a byte array extra. Only when the lock-screen mode is 0 does it open
 * DetermineActivity with the task's duration in milliseconds. In every other mode, or with no task
 * bytes, the only effect is the cleared alarm id.
 */
package com.rest.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.entity.TimingTask;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LoongggAlarmReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // This runs before any checks, so even an alarm with no task data records that no alarm is
        // pending.
        MMKV.defaultMMKV().encode("SP_ALARM_ID",-1);
        
        if (intent != null){
            byte[] bytes = intent.getByteArrayExtra("BUNDLE_TIMING_TASK");
            if (bytes != null){
                // The bytes are a marshalled Parcel. The read position must be reset to 0 after
                // unmarshall, before CREATOR reads it, and the parcel is recycled once the task is
                // built.
                Parcelable.Creator<TimingTask> creator = TimingTask.CREATOR;
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                TimingTask task =  creator.createFromParcel(parcel);
                parcel.recycle();

                int mLockScreenMode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE",1);
                if (mLockScreenMode == 0){
                    // The application instance is used as the context, so FLAG_ACTIVITY_NEW_TASK
                    // is required to start the activity.
                    Intent i = new Intent(ProjectApplication.instance, DetermineActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    long startTime = task.startTime;
                    long endTime = task.endTime;

                    long counterTime = 0L;
                    // When the end is not after the start, the task crosses midnight. The duration
                    // is then measured from today at the start's hour and minute to tomorrow at
                    // the end's. For example, times formatting as 22:00 and 06:00 give 22:00 today
                    // to 06:00 tomorrow, which is 8 hours or 28,800,000 ms. Equal times give a
                    // full 24 hours.
                    if (endTime > startTime){
                        counterTime =  endTime - startTime ;
                    } else {
                        String start = AppUtils.formatHourMinute(startTime);
                        String end = AppUtils.formatHourMinute(endTime);
                        //今天的时间
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        String todayString = df.format(c.getTime());
                        c.add(Calendar.DATE, 1);
                        String nextDayString = df.format(c.getTime());

                        String startStr = todayString + " " + start;
                        String endStr = nextDayString + " " + end;

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try
                        {
                            Date d1 = format.parse(startStr);
                            Date d2 = format.parse(endStr);
                            if (d1.before(d2)){
                                counterTime = d2.getTime() - d1.getTime();
                            } else {
                                counterTime = d1.getTime() - d2.getTime();
                            }

                        }
                        catch (Exception e)
                        {
                            // If either string fails to parse, the stack trace is printed and
                            // counterTime stays 0, so the activity still starts, with a duration
                            // of 0.
                            e.printStackTrace();
                        }
                    }

                    i.putExtra("BUNDLE_COUNTER_TIME",counterTime);
                    i.putExtra("BUNDLE_DETERMIN_TYPE",1);
                    ProjectApplication.instance.startActivity(i);
                }
            }
        }
    }
}
