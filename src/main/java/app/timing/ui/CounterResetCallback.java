package app.timing.ui;

import com.tencent.mmkv.MMKV;

import j.p.a.a.b;

/**
 * Storing 0 is what onViewCreated reads as "no unfinished session". The fragment argument is not
 * kept.
 */
public class CounterResetCallback implements b {

    public CounterResetCallback(ModeFragment fragment) {
    }

    @Override
    public void a() {
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);
    }
}
