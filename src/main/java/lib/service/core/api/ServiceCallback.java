package lib.service.core.api;

/**
 * Hears a service's countdown: the time left on each tick, then the end.
 */
public interface ServiceCallback {
    void onTick(long millisUntilFinished);

    void onFinish();
}
