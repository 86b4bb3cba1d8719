/*
 * Counts down a fixed duration on an Android Handler, calling onTick about once per interval and
 * onFinish at the end, with pause and cancel to stop early. start() fixes endTime from
 * SystemClock.elapsedRealtime() and posts message 1. Each time the Handler callback runs, it
 * recomputes the time left from endTime and schedules the next message, so late delivery does not
 * build up error over time. The callbacks and start/pause/cancel all lock this instance, and the
 * callback checks state again after each user callback because that callback may have paused the
 * countdown. The Handler is created along with the object, so it uses the Looper of the
 * constructing thread.
 */
package app.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TickCountdown {
    public final long durationMillis;
    public final long intervalMillis;

    /**
     * Stays -1 until start() records the elapsedRealtime() at which the countdown began.
     */
    public long startTime = -1;
    /**
     * Deadline on the elapsedRealtime() clock; every remaining-time value is derived from it.
     */
    public long endTime;
    /**
     * Taken just before onTick, so the next delay can subtract however long onTick ran.
     */
    public long lastTickTime;

    public volatile int state = 0; // 0 : stopped, 1: running

    /** 开始回调 */
    public void onStart(long millisUntilFinished) {
    }

    /**
     * 暂停回调。
     * @param millisUntilFinished 剩余时间。
     */
    public abstract void onPaused(long millisUntilFinished);
    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (TickCountdown.this) {
                if (state != 1) {
                    return true;
                }
                long millisLeft = endTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onTick(0);
                    // onTick may have ended the countdown already (pause()); then no onFinish.
                    if (state != 1) return true;
                    state = 0;
                    onFinish();
                } else if (millisLeft < intervalMillis) {
                    // With less than one interval left, no tick is sent; the message is delayed by
                    // exactly the time left so the next pass reaches the finish branch. Example:
                    // interval 1000, 300 left → wait 300, then onTick(0) and onFinish().
                    mHandler.sendEmptyMessageDelayed(1, millisLeft);
                } else {
                    lastTickTime = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    if (state != 1) {
                        return true;
                    }
                    long delay = lastTickTime + intervalMillis - SystemClock.elapsedRealtime();
                    while (delay < 0) delay += intervalMillis;

                    mHandler.sendEmptyMessageDelayed(1, delay);
                }
                return true;
            }
        }
    });

    public TickCountdown(long millisInFuture, long countDownInterval) {
        durationMillis = millisInFuture;
        intervalMillis = countDownInterval;
    }

    public synchronized void start() {
        if (state == 1) {
            return;
        }
        // A zero or negative duration calls only onFinish, with no onStart, and state stays 0.
        if (durationMillis <= 0) {
            onFinish();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        state = 1;
        endTime = startTime + durationMillis;
        onStart(durationMillis);
        // The first message is sent with no delay, so the first onTick reports almost the full
        // duration.
        mHandler.sendEmptyMessage(1);
    }

    public synchronized void pause() {
        if (state == 0) {
            return;
        }
        int old = state;
        // Dropping the queued message ends the loop; the callback's state check covers a message
        // already being handled.
        mHandler.removeMessages(1);
        state = 0;
        if (old == 1) {
            onPaused(endTime - SystemClock.elapsedRealtime());
        } else if (old == 2){
            onPaused(endTime);
        }
    }

    /**
     * Stops the countdown without calling onPaused or onFinish.
     */
    public synchronized void cancel() {
        mHandler.removeMessages(1);
        state = 0;
    }
}
