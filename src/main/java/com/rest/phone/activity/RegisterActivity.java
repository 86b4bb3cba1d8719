package com.rest.phone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

import i.a.a0;
import i.a.i0.h_2;
import i.a.i0.k_2;
import i.a.k0.c;
import i.a.s_2;
import i.a.z;

import j.j.a.i_2;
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
        i_2 statusBarHelper = i_2.p(this);
        statusBarHelper.m();
        statusBarHelper.l(true, 0.2f);
        statusBarHelper.e();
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
                if (TextUtils.isEmpty(phone)){
                    showToast("请输入手机号");
                } else if(!phone.startsWith("1") || phone.length() < 11){
                    showToast("请正确手机号");
                } else if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPwd)){
                    // The length counts UTF-16 chars, so "12345" is refused and "123456" passes.
                    if (password.length() < 6) {
                        showToast("密码不能少于6位数");
                    } else {
                        a0 user = new a0();
                        user.t("username", phone);
                        user.t("password", password);
                        // Only the mobile field gets the country prefix: "13800000000" becomes
                        // "+8613800000000". Username and nickName keep the bare number.
                        user.t("mobilePhoneNumber", "+86" + phone);
                        user.t("nickName", phone);
                        user.t("avatar", "");
                        c params = user.e();
                        k_2 storageClient = h_2.b();
                        storageClient.e(storageClient.a_3.k(params))
                                .e(new z(user))
                                .a(new RegisterObserver(this));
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
     * Creates a "Member" record for the user with fixed values appId 1 and type 0.
     * RegisterEmptyObserver receives the outcome.
     */
    public static void registerUser(RegisterActivity mActivity, a0 user) {
        s_2 leanCloudService = new s_2("Member");
        leanCloudService.t("appId", 1);
        leanCloudService.t("type", 0);
        leanCloudService.t("user", user);

        leanCloudService.y()
                .a(new RegisterEmptyObserver(mActivity));
    }
}
