/*
 * CountdownTask calls these on the main thread; onFinish follows the last onTick.
 */
package core.timer.countdown.base;

/**
 * Hears a service's countdown: the time left on each tick, then the end.
 */
public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
