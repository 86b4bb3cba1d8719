/*
 * Shows a one-line hint above whatever screen is open. The hint text travels in the launch intent
 * under BUNDLE_GUIDE_HINT, initViews puts it on the label, and a tap anywhere on the root view
 * closes the page.
 */
package com.rest.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

/**
 * 开启权限引导：打开系统设置页后，在其上方显示一句提示（如“找到【禅修模式】开启”），点击任意处关闭
 * <p>
 * Its theme (GuideOverlayTheme) is translucent, so the settings page stays visible beneath.
 */
public class GuideOpenPermissionActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_GUIDE_HINT = "BUNDLE_GUIDE_HINT";

    public static void start(Context context, String hint) {
        Intent intent = new Intent(context, GuideOpenPermissionActivity.class);
        intent.putExtra(BUNDLE_GUIDE_HINT, hint);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application context, requires FLAG_ACTIVITY_NEW_TASK. From an Activity the guide joins
        // the caller's task instead.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_open_permission;
    }

    /**
     * The page beneath keeps its own status bar.
     */
    @Override
    public void initStatusBar() {
    }

    @Override
    public void initViews() {
        TextView hintText = findViewById(R.id.guide_permission_hint);
        // A missing extra gives null, so the label is left empty rather than failing.
        hintText.setText(getIntent().getStringExtra(BUNDLE_GUIDE_HINT));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.guide_permission_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
