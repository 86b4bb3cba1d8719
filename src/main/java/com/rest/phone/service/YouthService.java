/*
 * Runs a foreground service that shows an ongoing, non-clearable notification while a per-second
 * countdown runs. onCreate creates the notification channel on API 26 and above, posts the
 * notification under id 8191 and reads the minute count from MMKV (default 30). It then starts a
 * CountdownTimer on a java.util.Timer, with a YouthServiceCallback as its listener.
 * showForegroundNotification rebuilds the same notification with a remaining-time text and reposts
 * it under the same id, so it replaces the earlier one. onDestroy cancels the Timer, resets the
 * remaining time to the full span and removes the notification.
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
import android.util.Log;

import com.rest.phone.R;
import com.rest.phone.activity.MainActivity;
import com.tencent.mmkv.MMKV;

import app.service.YouthServiceCallback;
import core.timer.countdown.base.CountdownTask;
import core.timer.countdown.base.CountdownTimer;
import core.timer.countdown.base.TimerState;
import app.common.util.AppUtils;

import java.util.Timer;

@Deprecated
public class YouthService extends Service {
    /**
     * Shared with CountdownTask and the callback; this class writes its timer, timerState and
     * millisUntilFinished fields directly instead of going through methods.
     */
    public CountdownTimer countDownTimer;
    /**
     * Assigned in onCreate and again on every showForegroundNotification call; onDestroy checks it
     * for null before use.
     */
    public NotificationManager notificationManager;
    public boolean isRunning;

    /**
     * Carries no methods, so a bound client gets only a handle and no way to call into the
     * service.
     */
    public class YouthBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder object is returned for every bind.
        return new YouthBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means this call and the one in
        // showForegroundNotification resolve to the same PendingIntent, updated in place.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        // Notification channels exist only from API 26 (O), so older devices take the builder
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "rest_foreground";
            CharSequence channelName = "Foreground Notification for rest";
            String description = "Channel for showing foreground/persistent notifications";
            // Low importance posts the ongoing notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("已开启少儿守护模式")
                    .setContentText("准备倒计时")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    //必须要有否则无法启动前台服务
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //Notification弹出点击跳转
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    //Notification显示时间
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle("已开启少儿守护模式")
                    .setContentText("准备倒计时")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    //必须要有否则无法启动前台服务
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //Notification弹出点击跳转
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    //Notification显示时间
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
        // FLAG_NO_CLEAR keeps "clear all" from removing the notification.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // The id 8191 is shared with notify() below and with showForegroundNotification, so each
        // later post replaces this notification.
        startForeground(8191, notification);
        notificationManager.notify(8191, notification);
        // The stored value is in minutes, for example 30 → 30 × 60 × 1000 = 1,800,000 ms with a
        // 1000 ms tick. The product is computed in int, so it stays exact only up to 35791
        // minutes.
        int counterTimeMinute = MMKV.defaultMMKV().decodeInt("SP_YOUTH_COUNTER_TIME", 30);
        countDownTimer = new CountdownTimer(counterTimeMinute * 60 * 1000, 1000L);
        countDownTimer.setOnCountDownTimerListener(new YouthServiceCallback(this));
        // 定时器未运行时才启动
        if (countDownTimer.timer == null && countDownTimer.timerState != TimerState.START) {
            countDownTimer.timer = new Timer();
            // An initial delay of 0 makes the first tick run at once, then every countDownInterval
            // ms. Fixed-rate scheduling runs missed ticks in quick succession to catch up.
            countDownTimer.timer.scheduleAtFixedRate(new CountdownTask(countDownTimer), 0L, countDownTimer.countDownInterval);
            countDownTimer.timerState = TimerState.START;
        }
        Log.i("服务", "开始服务: ");
    }

    @Override
    public void onDestroy() {
        // Stops the Timer thread, drops queued tasks and clears the reference. The null test is
        // the same check onCreate uses before starting a new Timer.
        if (countDownTimer != null) {
            if (countDownTimer.timer != null) {
                countDownTimer.timer.cancel();
                countDownTimer.timer.purge();
                countDownTimer.timer = null;
            }
            // 重置剩余时间并标记为结束
            countDownTimer.millisUntilFinished = countDownTimer.millisInFuture;
            countDownTimer.timerState = TimerState.FINISH;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only id 8191.
            notificationManager.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Reposts the foreground notification with the remaining time l (in ms), formatted by
     * AppUtils.formatDuration. It recreates the channel each time; creating a channel whose id
     * already exists does not add a second channel. Calling startForeground again with the same id
     * updates the shown notification.
     */
    public static void showForegroundNotification(YouthService youthService, long l) {
        Intent notificationIntent = new Intent(youthService, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(youthService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        youthService.notificationManager = (NotificationManager) youthService.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "rest_foreground";
            CharSequence channelName = "Foreground Notification for rest";
            String description = "Channel for showing foreground/persistent notifications";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            channel.setDescription(description);
            youthService.notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(youthService, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("已开启少儿守护模式")
                    .setContentText("剩余使用时间：" + AppUtils.formatDuration(l))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    //必须要有否则无法启动前台服务
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //Notification弹出点击跳转
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    //Notification显示时间
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {

            notification = new Notification.Builder(youthService)
                    .setContentTitle("已开启少儿守护模式")
                    .setContentText("剩余使用时间：" + AppUtils.formatDuration(l))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    //必须要有否则无法启动前台服务
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //Notification弹出点击跳转
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    //Notification显示时间
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // Both calls use id 8191, the same id as onCreate, so the existing notification is
        // replaced rather than a new one being added.
        youthService.startForeground(8191, notification);
        youthService.notificationManager.notify(8191, notification);
    }
}
