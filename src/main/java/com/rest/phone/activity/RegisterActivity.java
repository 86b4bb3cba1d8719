/*
 * Collects a phone number and password, validates them, and signs the user up through LeanCloud's
 * AVUser. The asynchronous result is handed to RegisterObserver. Input fields are bound in
 * initListeners and click listeners in loadData, and onClick reads those fields. registerUser
 * separately saves a Member row that points at a given user, and RegisterEmptyObserver receives
 * the outcome of that save.
 */
package com.rest.phone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;

import com.gyf.immersionbar.ImmersionBar;
import app.settings.listener.RegisterObserver;
import app.settings.listener.RegisterEmptyObserver;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public EditText phoneInput;
    public EditText passwordInput;
    public EditText confirmInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.transparentStatusBar();
        statusBarHelper.statusBarDarkFont(true, 0.2f);
        statusBarHelper.init();
    }

    @Override
    public void initListeners() {
        phoneInput = (EditText) findViewById(R.id.edt_register_phone_input);
        passwordInput = (EditText) findViewById(R.id.edt_register_userpwd_input);
        confirmInput = (EditText) findViewById(R.id.edt_register_confirm_input);
    }

    @Override
    public void loadData() {
        findViewById(R.id.tv_register_submit).setOnClickListener(this);
        findViewById(R.id.iv_register_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_submit:
                String phone = phoneInput.getText().toString();
                String password = passwordInput.getText().toString();
                String confirmPwd = confirmInput.getText().toString();
                // Checks run in order and stop at the first failure. For example, 1380013 starts
                // with 1 but has only 7 digits, so it fails the length test, while 13800138000
                // passes. Only a minimum length is tested, so longer input is accepted.
                if (TextUtils.isEmpty(phone)){
                    showToast("请输入手机号");
                } else if(!phone.startsWith("1") || phone.length() < 11){
                    showToast("请正确手机号");
                } else if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPwd)){
                    if (password.length() < 6) {
                        showToast("密码不能少于6位数");
                    } else {
                        AVUser user = new AVUser();
                        // The phone number is used as both username and nickname. The stored
                        // mobile number gets a +86 prefix, so 13800138000 becomes +8613800138000.
                        user.put("username", phone);
                        user.put("password", password);
                        user.put("mobilePhoneNumber", "+86" + phone);
                        user.put("nickName", phone);
                        user.put("avatar", "");
                        // Sign-up runs in the background and this method shows nothing more
                        // itself. Anything that follows the result is up to RegisterObserver.
                        user.signUpInBackground()
                                .subscribe(new RegisterObserver(this));
                    }
                } else {
                    showToast("请输入密码");
                }
                break;
            case R.id.iv_register_back:
                finish();
                break;
        }
    }

    /**
     * Builds a Member object with appId 1, type 0 and a pointer to the given user, then saves it
     * in the background. The activity is passed on to RegisterEmptyObserver along with the save
     * result.
     */
    public static void registerUser(RegisterActivity mActivity, AVUser user) {
        AVObject leanCloudService = new AVObject("Member");
        leanCloudService.put("appId", 1);
        leanCloudService.put("type", 0);
        leanCloudService.put("user", user);

        leanCloudService.saveInBackground()
                .subscribe(new RegisterEmptyObserver(mActivity));
    }
}
