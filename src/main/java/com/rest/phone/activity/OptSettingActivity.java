/*
 * Help page for keeping the app running in the background. Each of its three rows opens the same
 * guide screen, told by a number which guide to show.
 */
package com.rest.phone.activity;

import android.content.Intent;
import android.view.View;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

/**
 * 后台运行设置帮助：每一项打开对应的图文引导（OptSettingGuideActivity 的 BUNDLE_OPT_GUIDE 0、1、2）
 */
public class OptSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_opt_setting;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.opt_setting_title;
    }

    @Override
    public void initListeners() {
        findViewById(R.id.opt_lock_task).setOnClickListener(this);
        findViewById(R.id.opt_battery).setOnClickListener(this);
        findViewById(R.id.opt_cleaner).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Battery maps to 1 and the cleaner to 2. Every other clicked view, which here is only the
        // lock-task row, falls to 0.
        int guide;
        switch (v.getId()) {
            case R.id.opt_battery:
                guide = 1;
                break;
            case R.id.opt_cleaner:
                guide = 2;
                break;
            default:
                guide = 0;
                break;
        }
        Intent intent = new Intent(this, OptSettingGuideActivity.class);
        intent.putExtra("BUNDLE_OPT_GUIDE", guide);
        startActivity(intent);
    }
}
