/*
 * Entry screen that first drops a duplicate launcher start. It then either asks for privacy
 * consent or, once consent is stored, schedules a Timer that opens GuideActivity or MainActivity.
 * SP_IS_SHOW_USER_GUIDE chooses between the consent dialog and the timer path, and SP_IS_FIRST
 * chooses the destination and the delay. On the consent path, the agree button stores the flag and
 * opens GuideActivity. On the timer path, the white list of apps is pruned on a background task
 * and the keyguard state is cached.
 */
package com.rest.phone.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import app.common.util.AppUtils;
import app.util.DeviceUtils;
import util.task.AsyncTasks;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /** Cancelled when the screen goes, so a splash left during its delay opens nothing. */
    public Timer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.transparentStatusBar();
        statusBarHelper.statusBarDarkFont(true, 0.2f);
        statusBarHelper.navigationBarDarkIcon(true, 0.2f);
        statusBarHelper.init();
    }

    @Override
    public void initListeners() {

        // Both flags are read once, here, and captured by the task, so changing them later does
        // not affect a task already scheduled. SP_IS_FIRST defaults to true, so a fresh install
        // goes to GuideActivity.
        final boolean isFirst = MMKV.defaultMMKV().decodeBool("SP_IS_FIRST", true);
        final boolean isShowUserGuide = MMKV.defaultMMKV().decodeBool("SP_IS_SHOW_USER_GUIDE", false);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isFirst){
                    if (SplashActivity.this != null) {
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        SplashActivity.this.startActivity(intent);
                    }
                } else {
                    if (SplashActivity.this != null) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                    }
                }
                // finish runs after either start, so the splash does not stay on the back stack.
                finish();
            }
        };

        // Until consent is stored, no timer is scheduled. The dialog appears after 1500 ms, and
        // only its buttons leave the screen.
        if (!isShowUserGuide) {
            AsyncTasks.postDelayed(this::showPrivacyDialog, 1500);
        } else {
            // The first launch waits 4000 ms and later launches wait 1000 ms.
            timer.schedule(task, isFirst ? 4000: 1000);
            AsyncTasks.execute(this::cleanWhiteAppList);
            // Caches KeyguardManager.isKeyguardSecure on every launch that gets past consent, so
            // the stored value follows the current lock screen setting.
            MMKV.defaultMMKV().encode("SP_IS_SET_PASSWD_UNLOCK", ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure());
        }
    }

    /**
     * Loads the stored list and collects entries whose activityName is not an installed package,
     * then removes them with removeAll and saves the list. A null or empty list, or one where
     * nothing needs removing, is not written back. Collecting first avoids modifying the list
     * while iterating over it, which would throw ConcurrentModificationException.
     */
    public void cleanWhiteAppList(){
        ArrayList<AppInfo> whiteList = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST");
        if (whiteList != null && whiteList.size() > 0) {
            ArrayList<AppInfo> removeList = new ArrayList<>();
            for (AppInfo info: whiteList){
                if (!DeviceUtils.isPackageInstalled(this, info.activityName)){
                    removeList.add(info);
                }
            }
            if (removeList.size() > 0){
                whiteList.removeAll(removeList);
                DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST", whiteList);
            }
        }
    }

    public void agreeUserGuide(AlertDialog dialog, View view){
        // Consent is stored before leaving, so the next launch skips the dialog and takes the
        // timer path.
        MMKV.defaultMMKV().encode("SP_IS_SHOW_USER_GUIDE", true);
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        SplashActivity.this.startActivity(intent);
        dialog.dismiss();
        finish();
    }

    public final void showPrivacyDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, so the user has to answer with one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

        Button btExit = view.findViewById(R.id.bt_exit);
        Button btAgree = view.findViewById(R.id.bt_agree);

        // Exit closes the screen without storing consent, so the dialog is shown again on the next
        // launch.
        btExit.setOnClickListener((v)-> {
            finish();
            dialog.dismiss();
        });

        btAgree.setOnClickListener((v)-> agreeUserGuide(dialog, v));

        TextView tvPrivacy = view.findViewById(R.id.tv_privacy_policy);

        SpannableString spanText = new SpannableString("可点击《隐私政策》和《用户协议》查看完成内容。");
        // Offsets are character indexes with the end excluded. 3 to 9 covers the six characters of
        // the first bracketed title and 10 to 16 covers the second. Changing the text means
        // updating all four span ranges to match.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 3, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 10, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.openPrivacyPolicy(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Underlining is turned off, so the links stand out only by their primary colour.
                ds.setUnderlineText(false);
            }
        }, 3, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.openUserAgreement(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 10, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what sends taps to the ClickableSpans. Without it the spans would
        // be coloured but would not respond.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(spanText);

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the launcher starts this activity in a task that already holds other activities, it
        // finishes before super.onCreate. Tapping the icon then returns to the running task
        // instead of showing the splash again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initListeners has created the timer.
        if (timer != null) {
            timer.cancel();
        }
    }
}
