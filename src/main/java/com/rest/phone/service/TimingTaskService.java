/*
 * Foreground service that counts down to the next timing task. onCreate creates, on O and later,
 * the low-importance channel its notification uses, then posts the ongoing, non-clearable
 * notification and goes foreground under id 8191. Each start command reads the delay, type and id
 * extras sent by TimingTaskCheckService and starts a fresh TimingCountdownTimer with a 1000 ms
 * tick. onDestroy cancels the countdown and all of the app's notifications, and the builder is
 * kept so later updates reuse its title, icon and tap action.
 */
package com.rest.phone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.rest.phone.R;
import com.rest.phone.activity.MainActivity;

import app.service.TimingCountdownTimer;
import app.timer.TickCountdown;

public class TimingTaskService extends Service {
    public TickCountdown timer;
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;
    public int taskType = 0;
    public int taskId = 0;
    public int extraCount = 0;

    public class LocalBinder extends Binder {
    }

    /**
     * Builds the notification once and returns the same builder afterwards; tapping it opens
     * MainActivity. The channel id set here must match the one created in onCreate, or the
     * notification is not shown on O and later.
     */
    public final Notification.Builder getNotificationBuilder() {

        if (notificationBuilder == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.
                    getActivity(this, 0, intent, flag);
            notificationBuilder = new Notification.Builder(this)
                    .setContentTitle("已开启定时模式")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)//设置ongoing
                    .setContentIntent(pendingIntent)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId("rest_foreground");
            }
        }
        return notificationBuilder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = "rest_foreground";
            String channelName = "Foreground Notification for rest";

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Channel for showing foreground/persistent notifications");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = getNotificationBuilder().setContentText("准备倒计时").build();
        notification.flags |= Notification.FLAG_NO_CLEAR;//不可清除
        // Called in onCreate so it happens soon after startForegroundService, as Android O and
        // later require; notify below uses the same id 8191, so both refer to one notification.
        startForeground(8191, notification);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(8191, notification);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        stopSelf();
        stopForeground(true);
        if (notificationManager != null) {
            // cancelAll removes every notification the app has posted, not only this service's.
            notificationManager.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand returns START_STICKY for a plain Service, so a restart can deliver
        // a null intent; in that case no countdown is started.
        if (intent != null) {
            long nextTimingTaskTime = intent.getLongExtra("BUNDLE_NEXT_TIMING_TASK_TIME", 0L);
            this.taskType = intent.getIntExtra("BUNDLE_TIMING_TASK_TYPE", 0);
            this.taskId = intent.getIntExtra("BUNDLE_TIMING_TASK_ID", 0);

            // Counts down the delay until the task start, ticking every 1000 ms. A missing extra
            // gives a zero-length countdown.
            // A countdown still running from an earlier start is replaced.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TimingCountdownTimer(this, nextTimingTaskTime, 1000L);
            timer.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
