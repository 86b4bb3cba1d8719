/*
 * Home screen fragment where the user picks a focus duration on hour and minute wheels and starts
 * a lock session. onViewCreated wires the views and restores the last wheel positions from the
 * default MMKV store. It also starts a checking service, requests permissions and offers to resume
 * a session whose remaining time is still stored. onResume reloads the lock mode, the stats
 * loaders and a remote text. The start button routes by lockMode through overlay-permission checks
 * to startFloatMode or startTimedMode. Both require usage access, turn hours and minutes into
 * milliseconds, and start the session directly or via DetermineActivity, depending on a stored
 * tips flag.
 */
package app.timing.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.permissions.XXPermissions;
import com.rest.phone.R;
import com.rest.phone.activity.AppUsageActivity;
import com.rest.phone.activity.DetermineActivity;
import com.rest.phone.activity.GuideOpenPermissionActivity;
import com.rest.phone.activity.ModeSettingActivity;
import com.rest.phone.service.AliAccessibilityService;
import com.rest.phone.service.FloatViewService;
import com.rest.phone.service.TimingTaskCheckService;
import com.rest.phone.service.TimingTaskService;
import com.rest.phone.widget.EasyPickerView;
import com.tencent.mmkv.MMKV;

import app.api.ApiClient;
import app.base.AlertFragment;
import app.dialog.ConfirmDialog;
import app.util.DeviceUtils;
import lib.network.error.NetworkError;
import lib.network.listener.StringListener;
import lib.network.queue.RequestQueue;
import lib.network.request.NetRequest;
import lib.network.request.Priority;
import lib.network.request.ResponseType;
import app.common.util.AppUtils;
import util.task.AsyncTasks;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the click listener for the views wired in onViewCreated; onClick dispatches on the
 * view id.
 */
public class ModeFragment extends AlertFragment implements View.OnClickListener {

    public EasyPickerView hourPicker, minutePicker;
    public TextView hintText, titleText, infoText, soupText, loadingText;
    public ImageView startButton, peopleToggle;
    /**
     * Selected duration, set from the wheels' selections; both feed the millisecond counter time
     * built in startTimedMode and startFloatMode.
     */
    public int hours;
    public int minutes;
    /**
     * Stored lock mode: 0 takes the overlay float path on a start click, any other value the timed
     * path; defaults to 1 when unset.
     */
    public int lockMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode_a, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume, so a value stored while the fragment was in the background
        // applies to the next start click.
        lockMode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1);
        // Stats loading runs through AsyncTasks; the app-usage loader is skipped when usage access
        // is not granted.
        AsyncTasks.execute(new FocusStatsLoader(this));
        if (hasUsageStatsPermission(getActivity())) AsyncTasks.execute(new AppUsageLoader(this));

        showHourCount(0);

        int quotIndex = MMKV.defaultMMKV().decodeInt("SP_QUOT_INDEX", 0);
        if (quotIndex == 0) {
            // Fetches a fresh text on every resume; fetchSoup falls back to the cached text on
            // error.
            fetchSoup();
        } else {
            fetchSoup();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        peopleToggle = (ImageView) view.findViewById(R.id.toggle_people);
        peopleToggle.setOnClickListener(this);

        soupText = (TextView) view.findViewById(R.id.menu_what_to_eat_tou);
        soupText.setOnClickListener(this);

        titleText = view.findViewById(R.id.text_inter_cont_title);
        infoText = view.findViewById(R.id.text_install);
        hintText = view.findViewById(R.id.text_hour_count);
        loadingText = view.findViewById(R.id.menu_what_to_eats);

        view.findViewById(R.id.text_zc_msg).setOnClickListener(this);
        view.findViewById(R.id.btn_count_duration).setOnClickListener(this);
        view.findViewById(R.id.btn_settings).setOnClickListener(this);
        view.findViewById(R.id.btn_app_time).setOnClickListener(this);

        startButton = view.findViewById(R.id.btn_start_focus);
        startButton.setOnClickListener(this);
        // The start button begins disabled and dimmed; refreshStartButton enables it once either
        // wheel leaves index 0, so a zero-length session cannot be started from here.
        startButton.setEnabled(false);
        startButton.setAlpha(0.5f);

        hourPicker = view.findViewById(R.id.easy_pick_hour);
        minutePicker = view.findViewById(R.id.easy_pick_minute);
        TextView mMsgText = view.findViewById(R.id.text_gone);

        // Picks a greeting from the current hour, 00 to 23 via pattern HH in the default time
        // zone; e.g. hour 9 falls in the 7 < h ≤ 12 band.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        int hourNow = Integer.parseInt(dateFormat.format(date));
        String textBan;
        if (hourNow >= 0 && hourNow <= 6) {
            textBan = "凌晨了";
        } else if (hourNow > 6 && hourNow <= 7) {
            textBan = "早上好";
        } else if (hourNow > 7 && hourNow <= 12) {
            textBan = "上午好";
        } else if (hourNow > 12 && hourNow <= 13) {
            textBan = "中午好";
        } else if (hourNow > 13 && hourNow <= 18) {
            textBan = "下午好";
        } else if (hourNow > 18 && hourNow <= 22) {
            textBan = "晚上好";
        } else if (hourNow > 22 && hourNow <= 24) {
            textBan = "夜深人静了";
        } else {
            textBan = "你好呀";
        }
        mMsgText.setText(textBan);

        // Zero-padded labels "00".."23" and "00".."59"; because both lists start at 0, a wheel
        // index equals its numeric value, which the time-picker handler and the saved indices rely
        // on.
        final List<String> mHourList = new ArrayList<>();
        final List<String> mMinuteList = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mHourList.add("0" + i);
            } else {
                mHourList.add(String.valueOf(i));
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mMinuteList.add("0" + i);
            } else {
                mMinuteList.add(String.valueOf(i));
            }
        }

        hourPicker.setDataList(mHourList);
        hourPicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {

            @Override
            public void onItemSelected(int curIndex) {
                // Stores the index, not the value, under the key read back by scrollToIndex below;
                // refreshStartButton reads the wheels' indices, so it doesn't need hours updated
                // first.
                MMKV.defaultMMKV().encode("SP_TIME_SAVE_HOUER", curIndex);
                refreshStartButton(ModeFragment.this);
                // e.g. index 7 → label "07" → hours 7.
                hours = Integer.parseInt(mHourList.get(curIndex));
            }

            @Override
            public void onItemScrolled(int curIndex) {
            }
        });

        minutePicker.setDataList(mMinuteList);
        minutePicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {

            @Override
            public void onItemSelected(int curIndex) {
                MMKV.defaultMMKV().encode("SP_TIME_SAVE_MINUTE", curIndex);
                refreshStartButton(ModeFragment.this);
                minutes = Integer.parseInt(mMinuteList.get(curIndex));
            }

            @Override
            public void onItemScrolled(int curIndex) {
            }
        });

        lockMode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1);

        // Restores the last saved wheel positions, defaulting to index 0 (00 hours, 00 minutes).
        hourPicker.scrollToIndex(MMKV.defaultMMKV().decodeInt("SP_TIME_SAVE_HOUER", 0));
        minutePicker.scrollToIndex(MMKV.defaultMMKV().decodeInt("SP_TIME_SAVE_MINUTE", 0));

        // A stored 0 shows the news icon and any other value the people icon; the toggle_people
        // click flips it.
        if (MMKV.defaultMMKV().decodeInt("SP_CHAN_PEOPLE", 0) == 0) {
            peopleToggle.setImageResource(R.drawable.toggle_news_focus);
        } else {
            peopleToggle.setImageResource(R.drawable.toggle_people_focus);
        }


        // Started each time the view is created; startService on an already running service
        // delivers another start command rather than creating a second instance.
        Intent viewCheck = new Intent(getActivity(), TimingTaskCheckService.class);
        getActivity().startService(viewCheck);

        FragmentActivity mActivity = getActivity();
        String permissionWriteStorage = "android.permission.WRITE_EXTERNAL_STORAGE";
        String permissionReadStorage = "android.permission.READ_EXTERNAL_STORAGE";
        String permissionCallLog = "android.permission.READ_CALL_LOG";
        String permissionPhone = "android.permission.READ_PHONE_STATE";
        // Asks for storage, call-log and phone-state permissions in one request; the outcome goes
        // to UpdateCheckListener.
        XXPermissions request = XXPermissions.with(mActivity);
        request.permission(permissionWriteStorage);
        request.permission(permissionReadStorage);
        request.permission(permissionCallLog);
        request.permission(permissionPhone);
        request.request(new UpdateCheckListener(this));

        // A non-zero stored remaining time marks an unfinished session. The dialog gets a
        // ContinueModeCallback carrying that time, which reopens DetermineActivity, and a
        // CounterResetCallback, which writes 0 back so the prompt is not offered again.
        long lessTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", 0L);
        if (lessTime != 0) {

            ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(getActivity());
            dialog.a = "温馨提示";
            dialog.b = "发现你有一个禅修模式还未完成，是否继续完成？";
            dialog.d = "取消";
            dialog.e = "#3461a8";
            dialog.c = "继续";
            dialog.f = "#FFA9A7A8";
            dialog.k = R.drawable.dialog_fragment_button_left_bg;
            dialog.j = true;
            dialog.h = new ContinueModeCallback(this, lessTime);
            dialog.i = new CounterResetCallback(this);
            dialog.a();

        }

    }

    /**
     * Explains that usage access is needed. One callback re-checks the permission at click time
     * and, if it is still missing, opens the system usage-access settings with request code 100
     * plus a guide screen; the other callback does nothing.
     */
    public final void showUsageAccessDialog() {
        ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(getActivity());
        dialog.a = "温馨提示";
        dialog.b = "2.开启模式前，需要开启应用使用情况权限才能正常使用";
        dialog.d = "取消";
        dialog.e = "#3461a8";
        dialog.c = "确定";
        dialog.f = "#FFA9A7A8";
        dialog.k = R.drawable.dialog_fragment_button_left_bg;
        dialog.j = true;
        dialog.h = new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(int which) {
                Activity mActivity = getActivity();
                // Re-checked because access may have been granted between showing the dialog and
                // the click.
                if (!hasUsageStatsPermission(mActivity)) {
                    ModeFragment.this.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                            100);
                    GuideOpenPermissionActivity.start(getActivity(), "找到【禅修模式】开启");
                }
            }
        };
        dialog.i = new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(int which) {
            }
        };
        dialog.a();
    }

    /**
     * Reads the GET_USAGE_STATS app-op for this uid and package; only MODE_ALLOWED counts, so
     * MODE_DEFAULT or MODE_IGNORED report false. checkOpNoThrow returns a mode instead of
     * throwing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onClick(View v) {
        // The activity-launching branches return early when getActivity() is null, i.e. the
        // fragment is detached.
        switch (v.getId()) {
            case R.id.btn_settings:
                Activity activity = getActivity();
                if (activity == null) return;
                activity.startActivity(new Intent(activity, ModeSettingActivity.class));
                break;
            case R.id.btn_count_duration:
                // Opens a 24-hour picker at the current hours and minutes. On set it scrolls the
                // wheels to index = chosen value, which holds because the labels start at 00, and
                // saves those indices; e.g. 1:30 → hour index 1, minute index 30.
                TimePickerDialog Dialog = new TimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
                    hourPicker.scrollToIndex(hourOfDay);
                    minutePicker.scrollToIndex(minute);
                    MMKV.defaultMMKV().encode("SP_TIME_SAVE_HOUER", hourOfDay);
                    MMKV.defaultMMKV().encode("SP_TIME_SAVE_MINUTE", minute);
                }, hours, minutes, true);
                Dialog.show();
                break;
            case R.id.toggle_people:
                // Flips the stored flag between 0 and 1 along with the matching icon; any non-zero
                // stored value counts as on and becomes 0.
                if (MMKV.defaultMMKV().decodeInt("SP_CHAN_PEOPLE", 0) == 0) {
                    MMKV.defaultMMKV().encode("SP_CHAN_PEOPLE", 1);
                    peopleToggle.setImageResource(R.drawable.toggle_people_focus);
                } else {
                    MMKV.defaultMMKV().encode("SP_CHAN_PEOPLE", 0);
                    peopleToggle.setImageResource(R.drawable.toggle_news_focus);
                }
                break;
            case R.id.btn_app_time:
                Activity mActivity = getActivity();
                if (mActivity == null) return;
                mActivity.startActivity(new Intent(mActivity, AppUsageActivity.class));
                break;
            case R.id.menu_what_to_eat_tou:
                // Copies whatever text the view currently shows, including the cached fallback.
                AppUtils.copyToClipboard(getActivity(), soupText.getText().toString());
                break;
            case R.id.text_zc_msg:
                Activity mAcitivty = getActivity();
                if (mAcitivty == null) return;
                // Opens a page bundled in the APK assets, titled with a string resource.
                AppUtils.openWebPage(mAcitivty, "file:///android_asset/software_instructions.html", mAcitivty.getString(R.string.about_us_function));
                break;
            case R.id.btn_start_focus:
                // lockMode 0 runs the float path and anything else the timed path. Each first
                // checks overlay permission in one of three ways chosen by AppUtils: a custom
                // check, the system check, or a runtime request through XXPermissions whose
                // callback object gets the result. A failed check shows a dialog whose listeners
                // handle both buttons.
                if (lockMode == 0) {
                    if (AppUtils.useCustomOverlayCheck()) {
                        if (AppUtils.hasCustomOverlayPermission(getActivity())) {
                            startFloatMode();
                        } else {
                            new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                    .setMessage("需要打开悬浮窗权限才能正常使用哦")
                                    .setPositiveButton("确定", new GuideSettingsDialogListener(this))
                                    .setNegativeButton("取消", new DismissDialogListener(this))
                                    .create()
                                    .show();
                        }
                    } else if (AppUtils.useSystemOverlayCheck()) {
                        // Before Android 6.0 overlay permission is granted at install time, so the
                        // float path starts directly there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(getActivity())) {
                                startFloatMode();
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                        .setMessage("需要打开悬浮窗权限才能正常使用哦")
                                        .setPositiveButton("确定", new OverlayPermissionSettingsListener(this))
                                        .setNegativeButton("取消", new DialogDismissListener(this))
                                        .create()
                                        .show();
                            }
                        } else {
                            startFloatMode();
                        }
                    } else {
                        FragmentActivity activity2 = getActivity();
                        String permission = "android.permission.SYSTEM_ALERT_WINDOW";
                        XXPermissions request = XXPermissions.with(activity2);
                        request.permission(permission);
                        request.request(new FloatModePermissionCallback(this));
                    }
                } else {
                    // When password unlock is set, the overlay checks are skipped and the timed
                    // mode starts right away.
                    if (MMKV.defaultMMKV().decodeBool("SP_IS_SET_PASSWD_UNLOCK", false)) {
                        startTimedMode();
                    } else {
                        if (AppUtils.useCustomOverlayCheck()) {
                            if (AppUtils.hasCustomOverlayPermission(getActivity())) {
                                startTimedMode();
                            } else {
                                new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                        .setMessage("需要打开悬浮窗权限才能正常使用哦")
                                        .setPositiveButton("确定", new GuideSettingsDialogListener(this))
                                        .setNegativeButton("取消", new DismissDialogListener(this))
                                        .create()
                                        .show();
                            }
                        } else if (AppUtils.useSystemOverlayCheck()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(getActivity())) {
                                    startTimedMode();
                                } else {
                                    new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                            .setMessage("需要打开悬浮窗权限才能正常使用哦")
                                            .setPositiveButton("确定", new OverlayPermissionClickListener(this))
                                            .setNegativeButton("取消", new CancelDialogListener(this))
                                            .create()
                                            .show();
                                }
                            } else {
                                startTimedMode();
                            }
                        } else {
                            FragmentActivity activity2 = getActivity();
                            String permission = "android.permission.SYSTEM_ALERT_WINDOW";
                            XXPermissions request = XXPermissions.with(activity2);
                            request.permission(permission);
                            request.request(new TimedModePermissionCallback(this));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Static wrappers forwarding to the instance methods, for code that holds only a fragment
     * reference.
     */
    public static void startTimedModeCallback(ModeFragment fragment) {
        fragment.startTimedMode();
    }

    public static void startFloatModeCallback(ModeFragment fragment) {
        fragment.startFloatMode();
    }

    /**
     * Gates run in order: usage access, else the explanation dialog; then the accessibility
     * service, else its settings page. Only then is a session started, directly or through
     * DetermineActivity depending on SP_NOT_SHOW_START_MODE_TIPS.
     */
    public final void startTimedMode() {
        if (!hasUsageStatsPermission(getActivity())) {
            showUsageAccessDialog();
        } else {
            boolean isOpen = AppUtils.isAccessibilityServiceEnabled(getActivity(), AliAccessibilityService.class.getName());
            if (!isOpen) {
                AppUtils.openAccessibilitySettings(getActivity());
            } else {
                // Records that usage access has been seen granted.
                MMKV.defaultMMKV().encode("SP_PERMISSON_UAGE_STATS_OPEN", true);
                if (MMKV.defaultMMKV().decodeBool("SP_NOT_SHOW_START_MODE_TIPS", false)) {
                    // A running TimingTaskService is stopped before the new counter time is
                    // stored.
                    if (DeviceUtils.isServiceRunning(getActivity(), TimingTaskService.class)) {
                        getActivity().stopService(new Intent(getActivity(), TimingTaskService.class));
                    }
                    int hour = hours;
                    int min = minutes;
                    hour = hour * 60;
                    hour = hour * 60;
                    min = min * 60;
                    // hours·3600 + minutes·60 seconds, times 1000L; e.g. 1 h 30 min → 3600 + 1800
                    // = 5400 s → 5,400,000 ms. The int sum peaks at 23·3600 + 59·60 = 86,340, well
                    // within int range before widening.
                    long counterTime = (hour + min) * 1000L;
                    MMKV.defaultMMKV().encode("SP_COUNTER_TIME", counterTime);

                    isOpen = AppUtils.isAccessibilityServiceEnabled(getActivity(), AliAccessibilityService.class.getName());
                    if (!isOpen) {
                        AppUtils.openAccessibilitySettings(getActivity());
                    } else {
                        // Sent as a local broadcast, so only receivers registered in this process
                        // with LocalBroadcastManager see it.
                        Intent startIntent = new Intent("ACTION_START_COVER_VIEW");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(startIntent);
                    }
                } else {
                    // Without the skip-tips flag, the duration is passed to DetermineActivity
                    // instead of being stored; unlike ContinueModeCallback, no type extra is set.
                    int hour = hours;
                    int min = minutes;
                    hour = hour * 60;
                    hour = hour * 60;
                    min = min * 60;
                    long counterTime = (hour + min) * 1000L;

                    Activity activity = getActivity();
                    Intent intent = new Intent(activity, DetermineActivity.class);
                    intent.putExtra("BUNDLE_COUNTER_TIME", counterTime);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Mirrors startTimedMode but has no accessibility gate and starts FloatViewService instead of
     * sending a broadcast.
     */
    public final void startFloatMode() {
        // Written before the usage check, so the overlay flag is recorded even when that check
        // shows the dialog and stops here.
        MMKV.defaultMMKV().encode("SP_PERMISSON_OVERLAY_OPEN", true);
        if (!hasUsageStatsPermission(getActivity())) {
            showUsageAccessDialog();
        } else {
            MMKV.defaultMMKV().encode("SP_PERMISSON_UAGE_STATS_OPEN", true);
            if (MMKV.defaultMMKV().decodeBool("SP_NOT_SHOW_START_MODE_TIPS", false)) {
                if (DeviceUtils.isServiceRunning(getActivity(), TimingTaskService.class)) {
                    getActivity().stopService(new Intent(getActivity(), TimingTaskService.class));
                }
                int hour = hours;
                int min = minutes;
                hour = hour * 60;
                hour = hour * 60;
                min = min * 60;
                long counterTime = (hour + min) * 1000L;
                MMKV.defaultMMKV().encode("SP_COUNTER_TIME", counterTime);

                try {
                    Intent intent = new Intent(getActivity(), FloatViewService.class);
                    intent.putExtra("BUNDLE_FROM_TIMING_TASK", false);
                    // From Android 8.0 the service is started through startForegroundService; the
                    // catch only prints the trace, so a failed start does not escape the click
                    // handler.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int hour = hours;
                int min = minutes;
                hour = hour * 60;
                hour = hour * 60;
                min = min * 60;
                long counterTime = (hour + min) * 1000L;

                Activity activity = getActivity();
                Intent intent = new Intent(activity, DetermineActivity.class);
                intent.putExtra("BUNDLE_COUNTER_TIME", counterTime);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * No-op while hintText is unbound. The formatted resource text gets a 1.5× size span over its
     * first N characters, N being the digit count of count; e.g. 12 → first 2 characters.
     */
    public final void showHourCount(int count) {
        if (hintText == null) return;

        SpannableString content = new SpannableString(getString(R.string.home_info_text_2, count));
        content.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hintText.setText(content);
    }

    /**
     * Enables the start button at full opacity unless both wheels sit at index 0 (00:00), where it
     * is disabled and dimmed to 0.5, matching its initial state from onViewCreated.
     */
    public static void refreshStartButton(ModeFragment fragment) {
        boolean hide = fragment.hourPicker.getCurIndex() == 0 && fragment.minutePicker.getCurIndex() == 0;
        if (hide) {
            fragment.startButton.setEnabled(false);
            fragment.startButton.setAlpha(0.5f);
        } else {
            fragment.startButton.setEnabled(true);
            fragment.startButton.setAlpha(1.0f);
        }
    }

    public static void logError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Reads Settings.ACTION_MANAGE_OVERLAY_PERMISSION by reflection, so a missing field lands in
     * the catch and nothing opens. NEW_TASK is set because context may not be an Activity, and the
     * package: URI points the settings screen at this app.
     */
    public static void requestOverlayPermission(ModeFragment fragment, Context context) {
        try {
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a low-priority GET tagged "test" and queues it on the shared RequestQueue with a
     * string listener. On success the text is shown, the loading label hidden and the text cached
     * under SP_DAY_SOUP. On error the cached text is shown instead, or the default resource string
     * if nothing is cached.
     */
    public final void fetchSoup() {
        NetRequest.GetBuilder builder = new NetRequest.GetBuilder<>(ApiClient.url("https://api.oick.cn/dutang/api.php"));
        builder.tag = "test";
        builder.priority = Priority.LOW;
        NetRequest request = new NetRequest<>(builder);
        StringListener listener = new StringListener() {
            @Override
            public void onError(NetworkError error) {
                // Returns without touching views when they are not bound.
                if (soupText == null) {
                    return;
                }
                String soup = MMKV.defaultMMKV().decodeString("SP_DAY_SOUP", getString(R.string.day_soup_default));
                soupText.setText(soup);
                loadingText.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                soupText.setText(response);
                loadingText.setVisibility(View.GONE);
                MMKV.defaultMMKV().encode("SP_DAY_SOUP", response);
            }
        };
        request.responseType = ResponseType.STRING;
        request.stringListener = listener;

        RequestQueue.getInstance().add(request);
    }

    /**
     * Builds a prompt in the same style as the other ConfirmDialog prompts here, wiring
     * ExitAppCallback and ExitAppListener for the given fragment.
     */
    public static void showChannelWarning(ModeFragment fragment) {
        ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(fragment.getActivity());
        dialog.a = "温馨提示";
        dialog.b = "你当前安装的应用程序来自正规渠道的安装包，建议到酷安市场下载安装";
        dialog.d = "取消";
        dialog.e = "#3461a8";
        dialog.c = "确定";
        dialog.f = "#FFA9A7A8";
        dialog.k = R.drawable.dialog_fragment_button_left_bg;
        dialog.j = true;
        dialog.h = new ExitAppCallback(fragment);
        dialog.i = new ExitAppListener(fragment);
        dialog.a();
    }
}
