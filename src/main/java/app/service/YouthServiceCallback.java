/*
 * Connects a countdown to YouthService: each tick refreshes the service's foreground notification
 * with the time left, and the end of the countdown stops the service.
 */
package app.service;

import com.rest.phone.service.YouthService;

import core.timer.countdown.base.OnCountDownTimerListener;

public class YouthServiceCallback implements OnCountDownTimerListener {

    public final YouthService service;

    public YouthServiceCallback(YouthService service) {
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        YouthService.showForegroundNotification(service, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        service.stopSelf();
    }

}
