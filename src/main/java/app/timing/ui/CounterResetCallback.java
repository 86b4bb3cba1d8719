/*
 * On confirm, writes 0 as the stored remaining counter time, so ModeFragment no longer offers to
 * resume.
 */
package app.timing.ui;

import com.tencent.mmkv.MMKV;

import app.dialog.ConfirmDialog;

public class CounterResetCallback implements ConfirmDialog.Callback {

    public CounterResetCallback(ModeFragment fragment) {
    }

    @Override
    public void onConfirm(int which) {
        MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);
    }
}
