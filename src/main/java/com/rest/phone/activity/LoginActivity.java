/*
 * Signs in with a phone number and password, and leads to registration. initListeners finds the
 * two input fields and loadData wires the submit and register buttons, so the fields are set
 * before any click can read them. The login request's result goes to LoginObserver.
 */
package com.rest.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

import api.account.UserSession;

import app.settings.listener.LoginObserver;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public EditText phoneInput;
    public EditText passwordInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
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
        phoneInput = findViewById(R.id.edt_login_phone_input);
        passwordInput = findViewById(R.id.edt_login_userpwd_input);
    }

    @Override
    public void loadData() {
        // Click listeners are attached here rather than in initListeners. By now the input fields
        // that onClick reads have already been looked up.
        findViewById(R.id.tv_login_submit).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_submit:
                String phone = phoneInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The phone number is checked before the password, so only one toast appears when
                // both are empty. The login request is sent only when both fields are non-empty.
                // The text is not trimmed, so a single space counts as input.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    // LoginObserver gets the phone number and password as well as the response,
                    // and it handles both success and failure.
                    UserSession.login(phone, password)
                            .subscribe(new LoginObserver(this, phone, password));
                }
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
