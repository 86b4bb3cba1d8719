/*
 * Runs the cover countdown for FloatViewService and leaves the show-or-hide decision to the
 * service's updateCoverVisibility. The end time stored at start is now plus extraMs. Each tick
 * stops the cover once that stored time has passed, apart from the countdown's own finish.
 */
package app.service;

import com.rest.phone.service.FloatViewService;
import com.tencent.mmkv.MMKV;

import app.timer.TickCountdown;

public class FloatCountdownTimer extends TickCountdown {

    public final FloatViewService service;
    public final long extraMs;

    public FloatCountdownTimer(FloatViewService service, long millisInFuture, long interval, long extraMs) {
        super(millisInFuture, interval);
        this.service = service;
        this.extraMs = extraMs;
    }

    @Override
    public void onStart(long millisUntilFinished) {
        long endTime = System.currentTimeMillis() + extraMs;
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME", endTime);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With no float view the tick does nothing, including the deadline check, so only onFinish
        // can end the cover then.
        if (service.floatView == null) return;

        MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", millisUntilFinished);
        service.floatView.updateTime(millisUntilFinished);
        service.updateCoverVisibility();

        long endTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME");
        if (System.currentTimeMillis() > endTime) {
            MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);
            FloatViewService.stopCover(service);
        }
    }

    @Override
    public void onFinish() {
        FloatViewService.stopCover(service);
    }

    @Override
    public void onPaused(long millisUntilFinished) {

    }
}
