/*
 * Holds the shared state of one countdown, which CountdownTask reads and writes on the main
 * thread.
 */
package core.timer.countdown.base;

import java.util.Timer;

/**
 * A countdown run by a {@link Timer}: its owner schedules a {@link CountdownTask} every
 * countDownInterval ms on {@link #timer} and sets {@link #timerState} to START.
 */
public class CountdownTimer {
    public Timer timer;
    /**
     * Starts as FINISH, so a scheduled task does nothing until the owner sets START.
     */
    public TimerState timerState = TimerState.FINISH;
    public final long millisInFuture;
    public final long countDownInterval;
    public long millisUntilFinished;
    public OnCountDownTimerListener listener;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        // Remaining time starts at the full duration and is not reset anywhere in this class.
        this.millisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }
}
