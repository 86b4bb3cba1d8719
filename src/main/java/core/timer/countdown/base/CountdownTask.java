/*
 * Moves each timer run onto the main thread, where it reads and updates the shared CountdownTimer
 * fields. State, remaining time and listener calls therefore all change on that one thread.
 */
package core.timer.countdown.base;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * One step of a {@link CountdownTimer}: on the main thread it reports the time left and takes
 * one interval off it; once none is left it stops the timer and reports the finish.
 */
public class CountdownTask extends TimerTask {
    public final CountdownTimer countdown;

    public CountdownTask(CountdownTimer countdown) {
        this.countdown = countdown;
    }

    @Override
    public void run() {
        // Each run posts through a new main-looper Handler; the Timer thread itself touches no
        // countdown state.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (countdown.timerState != TimerState.START) {
                return;
            }
            // A tick reports the time left before subtracting. With 3000 ms and a 1000 ms
            // interval, the listener sees 3000, 2000 and 1000, and the fourth run finishes. A
            // negative remainder also finishes the countdown.
            if (countdown.millisUntilFinished <= 0) {
                if (countdown.timer != null) {
                    countdown.timer.cancel();
                    countdown.timer = null;
                }
                countdown.timerState = TimerState.FINISH;
                if (countdown.listener != null) {
                    countdown.listener.onFinish();
                }
            } else {
                if (countdown.listener != null) {
                    countdown.listener.onTick(countdown.millisUntilFinished);
                }
                countdown.millisUntilFinished -= countdown.countDownInterval;
            }
        });
    }
}
