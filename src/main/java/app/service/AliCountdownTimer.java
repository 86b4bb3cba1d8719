/*
 * Drives the cover of AliAccessibilityService during a countdown. Start stores an absolute end
 * time in MMKV. Each tick stores the remaining time, refreshes the float view and decides whether
 * it shows. The cover stops either when the stored end time passes or when the countdown finishes.
 */
package app.service;

import com.rest.phone.service.AliAccessibilityService;
import com.tencent.mmkv.MMKV;

import app.timer.TickCountdown;

public class AliCountdownTimer extends TickCountdown {

    public final AliAccessibilityService service;
    public final long extraMs;

    public AliCountdownTimer(AliAccessibilityService service, long millisInFuture, long interval, long extraMs) {
        super(millisInFuture, interval);
        this.service = service;
        this.extraMs = extraMs;
    }

    @Override
    public void onStart(long millisUntilFinished) {
        // The end is now plus extraMs, not millisInFuture, so the stored deadline can differ from
        // the countdown's own length.
        long endTime = System.currentTimeMillis() + extraMs;
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME", endTime);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With no view the tick also skips the deadline check below.
        if (service.floatView == null) return;

        MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", millisUntilFinished);
        service.floatView.updateTime(millisUntilFinished);

        if (service.floatView != null) {
            String packageName = service.foregroundDetector.getForegroundApp(service);
            // In the settings app the cover is always shown and the service goes home.
            if ("com.android.settings".equals(packageName)) {
                service.floatView.show();
                service.goHome();
            }
            else if (packageName != null) {
                //不在白名单且不在通话中
                if (!service.whitelistPackages.contains(packageName) && !service.inCall) {
                    service.floatView.show();
                } else {
                    // Whitelisted apps, and any app during a call, leave the screen uncovered; a
                    // null package leaves visibility as it was.
                    service.floatView.hide();
                }
            }
        }

        long endTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME");
        // Example: onStart at time T with extraMs 60000 stores T+60000, and the first tick after
        // that zeroes the remaining time and stops the cover, even if the countdown still runs.
        if (System.currentTimeMillis() > endTime) {
            MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);
            AliAccessibilityService.stopCover(service);
        }
    }

    @Override
    public void onFinish() {
        AliAccessibilityService.stopCover(service);
    }

    @Override
    public void onPaused(long millisUntilFinished) {
    }
}
