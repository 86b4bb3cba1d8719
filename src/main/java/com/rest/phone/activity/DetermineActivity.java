/*
 * initViews reads the start type, lock mode, today's key and the remaining count into public
 * fields, then shows the length and the count. The start button requests storage, and
 * DeterminePermissionCallback reads those fields to run or refuse the session. Cancel closes the
 * screen.
 */
package com.rest.phone.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;
import app.settings.listener.DeterminePermissionCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 开启确认：显示本次时长和今日剩余次数，点击开始后申请读写权限，由 DeterminePermissionCallback 开启遮罩
 * <p>
 * Extras: BUNDLE_COUNTER_TIME, the length in ms; BUNDLE_DETERMIN_TYPE, 1 when a timing task
 * starts it and 2 when an unfinished session is continued (its length is SP_COUNTER_TIME_LESS).
 * Without membership a day has DAILY_FREE_TIMES starts, counted under todayKey + SP_LESS_USE_TIMES.
 */
public class DetermineActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_COUNTER_TIME = "BUNDLE_COUNTER_TIME";
    public static final String BUNDLE_DETERMIN_TYPE = "BUNDLE_DETERMIN_TYPE";
    /**
     * Non-member starts per day; a date with no saved count falls back to this value.
     */
    public static final int DAILY_FREE_TIMES = 3;

    public int startType;
    public int lockMode;
    public String todayKey;
    public int remainingTimes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_determine;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.determine_title;
    }

    @Override
    public void initViews() {
        startType = getIntent().getIntExtra(BUNDLE_DETERMIN_TYPE, 0);
        // Defaults to 1 when never saved, so the accessibility path is taken unless mode 0 was
        // chosen.
        lockMode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1);
        // Locale.US keeps the digits ASCII, so the key is the same string in every locale.
        todayKey = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        remainingTimes = MMKV.defaultMMKV().decodeInt(todayKey + "SP_LESS_USE_TIMES", DAILY_FREE_TIMES);

        long counterTime = getIntent().getLongExtra(BUNDLE_COUNTER_TIME, 0L);
        if (startType == 2) {
            // A continued session shows the saved leftover length when one is stored.
            counterTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", counterTime);
        }
        // Whole minutes only: 5,400,000 ms is 90 minutes, shown as 1 hour and 30 minutes; any
        // seconds are dropped.
        long minutes = counterTime / 60000L;
        TextView durationText = findViewById(R.id.determine_duration);
        durationText.setText(getString(R.string.hours_minutes, minutes / 60L, minutes % 60L));

        TextView timesText = findViewById(R.id.determine_times);
        // Members have no daily limit, so the count line is hidden.
        if (AppUtils.isVip()) {
            timesText.setVisibility(View.GONE);
        } else {
            timesText.setText(getString(R.string.determine_times, remainingTimes));
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.determine_start).setOnClickListener(this);
        findViewById(R.id.determine_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.determine_start) {
            // Only the storage group is requested here; DeterminePermissionCallback starts the
            // session on a full grant.
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new DeterminePermissionCallback(this));
        } else {
            // Any click other than start, which here is cancel, closes the screen.
            finish();
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasUsageStatsPermission(Context context) {
        return AppUtils.hasUsageStatsPermission(context);
    }
}
