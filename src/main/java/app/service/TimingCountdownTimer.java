/*
 * Counts down to the next scheduled focus session for TimingTaskService, keeps its foreground
 * notification current, and starts that session when the countdown ends. With at least a minute
 * left, the notification is reposted on the first of every 30 ticks. Under a minute it is posted
 * once, and extraCount serves as both tick counter and done flag. On finish, the lock-screen mode
 * in MMKV decides between opening DetermineActivity and starting FloatViewService directly; either
 * way the service then stops itself.
 */
package app.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.service.FloatViewService;
import com.rest.phone.service.TimingTaskService;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;
import app.timer.TickCountdown;
import app.util.DeviceUtils;

public class TimingCountdownTimer extends TickCountdown {

    public final TimingTaskService service;

    public TimingCountdownTimer(TimingTaskService service, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished < 1 * 60 * 1000) {
            //距离开始时间小于1分钟，只更新一次通知
            if (service.extraCount == 0) return;
            service.extraCount = 0;

            String contentText = "距离下一次开始禅修模式时间：少于1分钟";
            Notification notification = service.getNotificationBuilder()
                    .setContentText(contentText)
                    .build();

            // FLAG_NO_CLEAR keeps the notification from being removed when the user clears all
            // notifications.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // startForeground and notify get the same id, so both update one notification instead
            // of adding a second.
            service.startForeground(8191, notification);
            service.notificationManager.notify(8191, notification);
            return;
        }

        //每30次回调更新一次通知提示
        service.extraCount++;
        // Example: extraCount goes 1, 2, 3 and so on, and only 1, 31, 61 and so on pass. So the
        // first tick and then every 30th one repost the text.
        if ((service.extraCount - 1) % 30 != 0) return;

        //距离下一次开始禅修模式时间超过1分钟
        String contentText = "距离下一次开始禅修模式时间：" + AppUtils.formatDuration(millisUntilFinished);
        Notification notification = service.getNotificationBuilder()
                .setContentText(contentText)
                .build();

        notification.flags |= Notification.FLAG_NO_CLEAR;

        service.startForeground(8191, notification);
        service.notificationManager.notify(8191, notification);
    }

    @Override
    public void onPaused(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        int taskType = service.taskType;

        // Any mode other than 0, including the default 1 when nothing is stored, opens
        // DetermineActivity with the stored counter time and type 1.
        if (MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1) != 0) {
            long counterTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_FOR_TIMING_TASK", 0L);
            DeviceUtils.copyWhiteListForShow("SP_WHITE_APP_LIST_" + service.taskId);
            Intent intent = new Intent(ProjectApplication.instance, DetermineActivity.class);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BUNDLE_COUNTER_TIME", counterTime);
            intent.putExtra("BUNDLE_DETERMIN_TYPE", 1);
            ProjectApplication.instance.startActivity(intent);
        } else {
            try {
                DeviceUtils.copyWhiteListForShow("SP_WHITE_APP_LIST_" + service.taskId);
                long counterTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_FOR_TIMING_TASK", 0L);
                MMKV.defaultMMKV().encode("SP_COUNTER_TIME", counterTime);
                Intent intent = new Intent(service, FloatViewService.class);
                intent.putExtra("BUNDLE_FROM_TIMING_TASK", true);
                intent.putExtra("BUNDLE_TIMING_TASK_TYPE", taskType);

                // From API 26 a service started this way from the background must use
                // startForegroundService, and that service then has to call startForeground
                // itself.
                if (Build.VERSION.SDK_INT >= 26) {
                    service.startForegroundService(intent);
                } else {
                    service.startService(intent);
                }
            } catch (Exception e) {
                // A failure to start the service is only logged, and the timing service still
                // stops below.
                e.printStackTrace();
            }
        }

        service.stopSelf();
        service.stopForeground(true);
    }
}
