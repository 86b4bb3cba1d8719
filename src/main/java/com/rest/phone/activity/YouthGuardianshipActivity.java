/*
 * Runs the screen for a timed guardian mode whose settings live in the default MMKV store: the
 * minute count under SP_YOUTH_COUNTER_TIME and the guardian code under SP_YOUTH_MODE_PASSWD.
 * Pressing the mode button with no stored code opens code setup. With a code stored, it hands the
 * toggle to a background task. Starting the timer first passes an overlay-permission check, then a
 * usage-access check, and then builds a TimingTask that a background task enables. The static
 * helpers take the activity as an explicit argument, so code outside the class can drive these
 * steps.
 */
package com.rest.phone.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.service.TimingTaskCheckService;
import com.rest.phone.service.TimingTaskService;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;
import app.settings.listener.CounterTimeDialogListener;
import app.settings.listener.DismissDialogListener;
import app.settings.listener.GuardianConfirmListener;
import app.settings.listener.GuardianDialogNoOp;
import app.settings.listener.GuardianDisableTask;
import app.settings.listener.GuardianDismissListener;
import app.settings.listener.GuardianStateTask;
import app.settings.listener.GuardianToggleTask;
import app.settings.listener.OverlayPermissionDialogListener;
import app.settings.listener.TimingTaskEnableTask;
import app.util.DeviceUtils;
import util.task.AsyncTasks;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class YouthGuardianshipActivity
    extends BaseActivity
    implements View.OnClickListener {

  public TextView tipView;
  public Button youthModeButton;

  @Override
  public void initStatusBar() {
    super.initStatusBar();
    ImmersionBar helper = ImmersionBar.with(this);
    helper.statusBarColor(android.R.color.white);
    helper.statusBarDarkFont(true, 0.2f);
    helper.init();
  }

  @Override
  public void initListeners() {
    // The tip shows the stored minute count, so it is set here once the view exists. It is not
    // refreshed after the count changes.
    tipView = findViewById(R.id.youth_mode_tip);
    findViewById(R.id.btn_set_youth_time).setOnClickListener(this);
    TextView passwdTextView = findViewById(R.id.text_youth_password);
    String youthModePasswd = MMKV.defaultMMKV().decodeString(
        "SP_YOUTH_MODE_PASSWD", "");
    // An empty string stands for no code set, so the reset link appears only after a code has been
    // stored.
    if (!TextUtils.isEmpty(youthModePasswd)) {
      passwdTextView.setVisibility(View.VISIBLE);
      passwdTextView.setOnClickListener(this);
    }
    youthModeButton = findViewById(R.id.btn_youth_mode);
    youthModeButton.setOnClickListener(this);
    // The minute count is read as an int. It defaults to 30 when unset, matching
    // startTimingTask.
    tipView.setText(getString(R.string.tip_youth_mode,
        MMKV.defaultMMKV().decodeInt("SP_YOUTH_COUNTER_TIME", 30)));
  }

  @Override
  public boolean hasToolbar() {
    return true;
  }

  @Override
  public int getToolbarTitleRes() {
    return R.string.activtity_title_youth_guardianship;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_youth_guardianship;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the state is re-read after returning from the code screen or a
    // settings page.
    AsyncTasks.execute(new GuardianStateTask(this));
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      // The positive listener gets the EditText itself, so it reads the typed value only when the
      // dialog is confirmed.
      case R.id.btn_set_youth_time:
        final View dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_youth_guardianship, null);
        final EditText editText = dialogView.findViewById(R.id.edit_guardianship_time);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置使用时长")
            .setView(dialogView)
            .setPositiveButton("确定", new CounterTimeDialogListener(this, editText))
            .setNegativeButton("取消", new GuardianDialogNoOp(this))
            .show();
        break;
      case R.id.btn_youth_mode:
        final String youthModePasswd = MMKV.defaultMMKV().decodeString(
            "SP_YOUTH_MODE_PASSWD", "");
        // Without a stored code, this press only leads to code setup, and a later press does the
        // toggle.
        if (TextUtils.isEmpty(youthModePasswd)) {
          startActivity(new Intent(this, YouthPasswdSettingActivity.class));
        } else {
          AsyncTasks.execute(new GuardianToggleTask(this));
        }
        break;
      case R.id.text_youth_password:
        Intent resetIntent = new Intent(this, YouthPasswdSettingActivity.class);
        // YouthPasswdSettingActivity reads this extra to switch into reset mode, where it stores
        // nothing.
        resetIntent.putExtra("BUNDLE_YOUTH_PASSWD_RESET", true);
        startActivity(resetIntent);
        break;
      default:
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  // 获取app使用统计时使用
  @TargetApi(19)
  public boolean hasUsageStatsPermission(Context context) {
    AppOpsManager appOpsManager = (AppOpsManager) context
        .getSystemService(Context.APP_OPS_SERVICE);
    // The check is for this app's own uid and package. Any mode other than MODE_ALLOWED, including
    // MODE_DEFAULT, counts as no permission.
    int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
        Process.myUid(), context.getPackageName());
    return mode == AppOpsManager.MODE_ALLOWED;
  }

  public static void startBackgroundTask(YouthGuardianshipActivity activity) {
    AsyncTasks.execute(new GuardianDisableTask(activity));
  }

  public static void checkOverlayPermission(YouthGuardianshipActivity activity) {
    // The two checks are tried in order. If neither applies, the method returns without starting
    // the timer or showing a dialog.
    if (AppUtils.useCustomOverlayCheck()) {
      boolean isOpen = AppUtils.hasCustomOverlayPermission(activity);
      if (isOpen) {
        activity.startTimingTask();
      } else {
        new AlertDialog.Builder(activity)
            .setTitle("温馨提示")
            .setMessage("需要打开悬浮窗权限才能正常使用哦")
            .setPositiveButton("确定", new GuardianConfirmListener(activity))
            .setNegativeButton("取消", new DismissDialogListener(activity))
            .show();
      }
    } else if (AppUtils.useSystemOverlayCheck()) {
      // Settings.canDrawOverlays exists only from API 23, so older versions go straight to the
      // timer.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (!Settings.canDrawOverlays(activity)) {
          new AlertDialog.Builder(activity)
              .setTitle("温馨提示")
              .setMessage("需要打开悬浮窗权限才能正常使用哦")
              .setPositiveButton("确定", new OverlayPermissionDialogListener(activity))
              .setNegativeButton("取消", new GuardianDismissListener(activity))
              .show();
        } else {
          activity.startTimingTask();
        }
      } else {
        activity.startTimingTask();
      }
    }
  }

  public static void restartTimingService(YouthGuardianshipActivity activity) {
    // Stops the running timing service, if there is one, before starting the check service, so
    // both are not left running together.
    if (DeviceUtils.isServiceRunning(activity, TimingTaskService.class)) {
      activity.stopService(new Intent(activity, TimingTaskService.class));
    }
    activity.startService(new Intent(activity, TimingTaskCheckService.class));
  }

  // The overlay-permission settings action is looked up by reflection
  public static void openOverlayPermissionSettings(YouthGuardianshipActivity activity, Context context) {
    try {
      Class clazz = Settings.class;
      Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
      // The action string is read from the Settings constant at run time. Any failure, such as a
      // missing field or no activity to handle the intent, is caught and only printed, so the user
      // sees nothing.
      Intent intent = new Intent(field.get(null).toString());
      // NEW_TASK is set because the passed context need not be an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse("package:" + context.getPackageName()));
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void startTimingTask() {
    if (hasUsageStatsPermission(this)) {
      int minute = MMKV.defaultMMKV().decodeInt("SP_YOUTH_COUNTER_TIME", 30);
      // The start is now plus the stored minutes, and the end is one hour after that. For example,
      // 30 minutes at 23:50 gives a start of 00:20 and an end of 01:20. Only HH:mm is kept, so the
      // date is dropped before AppUtils.parseTime.
      long currentTimeMillis = System.currentTimeMillis() + minute * 60 * 1000;
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
      String startTime = sdf.format(new Date(currentTimeMillis));
      currentTimeMillis = System.currentTimeMillis() + (minute + 60) * 60 * 1000;
      String endTime = sdf.format(new Date(currentTimeMillis));

      TimingTask task = new TimingTask();
      task.isActive = true;
      task.name = "少儿守护";
      task.startTime = AppUtils.parseTime(startTime);
      task.endTime = AppUtils.parseTime(endTime);
      task.weeks = "";
      task.type = 1;
      AsyncTasks.execute(new TimingTaskEnableTask(this, task));
    } else {
      if (!hasUsageStatsPermission(this)) {
        // Request code 100 is not handled in onActivityResult, so granting access does not start
        // the timer by itself.
        startActivityForResult(new Intent(
                Settings.ACTION_USAGE_ACCESS_SETTINGS),
            100);
      }
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up arrow closes the screen instead of going up the navigation hierarchy.
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
