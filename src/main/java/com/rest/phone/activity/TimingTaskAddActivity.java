/*
 * Form for creating or editing a timing task: a title, start and end times from time-picker
 * dialogs, seven weekday checkboxes and, for VIP users, a list of whitelisted apps chosen in
 * WhiteListActivity. initViews stores the task passed as BUNDLE_TIMING_TASK and, for a new task,
 * pre-fills the global whitelist. initListeners reads that stored task to fill the form, so it
 * depends on initViews having run first. Confirming builds a fresh TimingTask and hands it to
 * TimingTaskAddTask through AsyncTasks. When editing, the new task keeps the old task's id and
 * active flag.
 */
package com.rest.phone.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.entity.TimingTask;

import util.task.AsyncTasks;
import app.common.util.AppUtils;
import app.settings.listener.TimingTaskAddTask;
import app.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Calendar;

public class TimingTaskAddActivity extends BaseActivity implements View.OnClickListener {

    public EditText titleEdit;
    public TextView startTimeText;
    public TextView endTimeText;
    public CheckBox dayCheck0;
    public CheckBox dayCheck1;
    public CheckBox dayCheck2;
    public CheckBox dayCheck3;
    public CheckBox dayCheck4;
    public CheckBox dayCheck5;
    public CheckBox dayCheck6;

    /**
     * Null means add mode; set once in initViews from the launching Intent.
     */
    public TimingTask timingTask = null;
    public TextView countText;
    /**
     * Shared by initViews, initListeners, the whitelist result and the whitelist launch; it always
     * holds the current choice shown by countText.
     */
    public ArrayList<AppInfo> selectedApps = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_timing_task_add;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        // Shows the edit title only if initViews has already stored a task.
        return timingTask == null ? R.string.timingTaskAddTitle : R.string.timingTaskEditTitle;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        timingTask = intent.getParcelableExtra("BUNDLE_TIMING_TASK");
        // Only new tasks for VIP users start from the global whitelist; an edited task loads its
        // own list in initListeners instead.
        if(timingTask == null && AppUtils.isVip()) {
            ArrayList<AppInfo> list = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST");
            if(list != null) {
                selectedApps.addAll(list);
            }
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar bar = ImmersionBar.with(this);
        bar.transparentNavigationBar();
        bar.navigationBarDarkIcon(true, 0.2f);
        bar.init();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.relativeStartTime).setOnClickListener(this);
        findViewById(R.id.relativeEndTime).setOnClickListener(this);
        findViewById(R.id.relativeWhiteApps).setOnClickListener(this);
        countText = findViewById(R.id.textAppCount);
        titleEdit = findViewById(R.id.editTitle);
        startTimeText = findViewById(R.id.textStartTime);
        endTimeText = findViewById(R.id.textEndTime);
        dayCheck0 = findViewById(R.id.checkDay0);
        dayCheck1 = findViewById(R.id.checkDay1);
        dayCheck2 = findViewById(R.id.checkDay2);
        dayCheck3 = findViewById(R.id.checkDay3);
        dayCheck4 = findViewById(R.id.checkDay4);
        dayCheck5 = findViewById(R.id.checkDay5);
        dayCheck6 = findViewById(R.id.checkDay6);
        if(AppUtils.isVip()) {
            countText.setText(selectedApps.size() + "个");
            findViewById(R.id.relativeWhiteApps).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.relativeWhiteApps).setVisibility(View.GONE);
        }
        if (timingTask != null) {
            startTimeText.setText(AppUtils.formatTime(timingTask.startTime));
            endTimeText.setText(AppUtils.formatTime(timingTask.endTime));
            titleEdit.setText(timingTask.name);
            // Each task's whitelist is stored under its id. selectedApps is still empty here in
            // edit mode, because initViews skips pre-filling for an existing task, so addAll does
            // not duplicate entries.
            ArrayList<AppInfo> list = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST_" + timingTask.id);
            if(list != null && list.size() > 0) {
                selectedApps.addAll(list);
                countText.setText(list.size() + "个");
            }
            // weeks holds comma-separated single digits 0 to 6, as built on confirm; for example
            // "1,3,5" checks boxes 1, 3 and 5, and contains works because each day is a single
            // character.
            String weeks = timingTask.weeks;
            if (weeks.contains("0")) {
                dayCheck0.setChecked(true);
            } else {
                dayCheck0.setChecked(false);
            }
            if (weeks.contains("1")) {
                dayCheck1.setChecked(true);
            } else {
                dayCheck1.setChecked(false);
            }
            if (weeks.contains("2")) {
                dayCheck2.setChecked(true);
            } else {
                dayCheck2.setChecked(false);
            }
            if (weeks.contains("3")) {
                dayCheck3.setChecked(true);
            } else {
                dayCheck3.setChecked(false);
            }
            if (weeks.contains("4")) {
                dayCheck4.setChecked(true);
            } else {
                dayCheck4.setChecked(false);
            }
            if (weeks.contains("5")) {
                dayCheck5.setChecked(true);
            } else {
                dayCheck5.setChecked(false);
            }
            if (weeks.contains("6")) {
                dayCheck6.setChecked(true);
            } else {
                dayCheck6.setChecked(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 130 is the whitelist picker. A missing Intent keeps the old choice, while a null or
        // empty list clears it, so the user can remove every app.
        if (requestCode == 130) {
            if (data == null) {
                return;
            }
            ArrayList<AppInfo> appInfos = data.getParcelableArrayListExtra("BUNDLE_WHITE_APP_CHOICE");
            if (appInfos != null && appInfos.size() != 0) {
                selectedApps.clear();
                selectedApps.addAll(appInfos);
            } else {
                selectedApps.clear();
            }
            countText.setText(selectedApps.size() + "个");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeStartTime: {
                //获取日历对象
                Calendar calendar = Calendar.getInstance();
                //创建时间选择器对话框
                TimePickerDialog dialog = new TimePickerDialog(TimingTaskAddActivity.this, (view, hour, minute) -> {
                    // %02d pads both parts, so 9:05 becomes "09:05", the text AppUtils.parseTime
                    // reads on confirm.
                    startTimeText.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                }, calendar.get(Calendar.HOUR_OF_DAY), //时钟
                        calendar.get(Calendar.MINUTE),//分钟
                        true    //true为24小时模式
                );
                //显示时间选择器对话框
                dialog.show();
                break;
            }
            case R.id.relativeEndTime: {
                //获取日历对象
                Calendar calendar = Calendar.getInstance();
                //创建时间选择器对话框
                TimePickerDialog dialog = new TimePickerDialog(TimingTaskAddActivity.this, (view, hour, minute) -> {
                    endTimeText.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
                }, calendar.get(Calendar.HOUR_OF_DAY), //时钟
                        calendar.get(Calendar.MINUTE),//分钟
                        true    //true为24小时模式
                );
                //显示时间选择器对话框
                dialog.show();
                break;
            }
            case R.id.relativeWhiteApps: {
                // The row is already hidden for non-VIP users in initListeners; this check still
                // guards the click.
                if (!AppUtils.isVip()) {
                    showToast("请先开通付费会员");
                    return;
                }
                Intent intent = new Intent(TimingTaskAddActivity.this, WhiteListActivity.class);
                // Sends the current selection so the picker receives what is already chosen; the
                // result comes back as request 130.
                intent.putParcelableArrayListExtra("BUNDLE_WHITE_APP_CHOICE", selectedApps);
                startActivityForResult(intent, 130);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_confirm) {
            // A blank or whitespace-only title blocks saving and keeps the screen open.
            String title = titleEdit.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                showToast("请填写任务标题");
                return true;
            }
            // Appends each checked day followed by a comma, for example "0,2," for days 0 and 2;
            // the trailing comma is cut off below.
            StringBuilder stringBuilder = new StringBuilder();
            if (dayCheck0.isChecked()) {
                stringBuilder.append("0").append(",");
            }
            if (dayCheck1.isChecked()) {
                stringBuilder.append("1").append(",");
            }
            if (dayCheck2.isChecked()) {
                stringBuilder.append("2").append(",");
            }
            if (dayCheck3.isChecked()) {
                stringBuilder.append("3").append(",");
            }
            if (dayCheck4.isChecked()) {
                stringBuilder.append("4").append(",");
            }
            if (dayCheck5.isChecked()) {
                stringBuilder.append("5").append(",");
            }
            if (dayCheck6.isChecked()) {
                stringBuilder.append("6").append(",");
            }
            // Always a new object. Editing copies id and isActive from the original task, while a
            // new task starts active.
            TimingTask timingTask1 = new TimingTask();
            if (timingTask != null) {
                timingTask1.id = timingTask.id;
                timingTask1.isActive = timingTask.isActive;
            } else {
                timingTask1.isActive = true;
            }
            timingTask1.type = 0;
            timingTask1.name = title;
            timingTask1.startTime = AppUtils.parseTime(startTimeText.getText().toString());
            timingTask1.endTime = AppUtils.parseTime(endTimeText.getText().toString());
            String weeks = stringBuilder.toString();
            // With no day checked the task gets an empty weeks string.
            if (TextUtils.isEmpty(weeks)) {
                timingTask1.weeks = "";
            } else {
                timingTask1.weeks = weeks.substring(0, weeks.length() - 1);
            }
            // Saving runs through AsyncTasks; this method itself neither waits for it nor closes
            // the screen.
            AsyncTasks.execute(new TimingTaskAddTask(TimingTaskAddActivity.this, timingTask1));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
