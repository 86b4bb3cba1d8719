package core.timer.countdown.base;

import java.util.Timer;

import lib.service.core.api.ServiceCallback;

/**
 * A countdown run by a {@link Timer}: its owner schedules a {@link CountdownTask} every
 * countDownInterval ms on {@link #timer} and sets {@link #timerState} to START.
 */
public class CountdownTimer {
    public Timer timer;
    public TimerState timerState = TimerState.FINISH;
    public final long millisInFuture;
    public final long countDownInterval;
    public long millisUntilFinished;
    public ServiceCallback listener;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(ServiceCallback listener) {
        this.listener = listener;
    }
}
