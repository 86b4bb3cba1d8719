package com.rest.phone.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.widget.VerificationCodeView;
import com.tencent.mmkv.MMKV;

@Deprecated
public class YouthPasswdSettingActivity
    extends BaseActivity {

  /**
   * This flag is set from the intent extra and is false when the extra is absent. Both the toolbar
   * title and the texts in initListeners depend on it.
   */
  public boolean isResetMode = false;

  @Override
  public void initViews() {
    isResetMode = getIntent().getBooleanExtra(
        "BUNDLE_YOUTH_PASSWD_RESET", false);
  }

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
    // Reset mode replaces the title and the instruction text. The code entry view below is the
    // same in both modes, but only outside reset mode is the typed code stored.
    if (isResetMode) {
      TextView titleView = findViewById(R.id.text_title);
      titleView.setText("重置密码");
      TextView contentView = findViewById(R.id.text_content);
      contentView.setText("联系开发者，获取重置口令");
    }
    VerificationCodeView codeView = findViewById(R.id.passwd_view);
    codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
      // Four digits set the guardian code that YouthGuardianshipActivity asks for. Reset mode needs
      // a reset token from the developer, which this app can't check, so it stores nothing.
      @Override
      public void onComplete(View view, String content) {
        if (!isResetMode) {
          MMKV.defaultMMKV().encode("SP_YOUTH_MODE_PASSWD", content);
          finish();
        }
      }
    });
  }

  @Override
  public boolean hasToolbar() {
    return true;
  }

  @Override
  public int getToolbarTitleRes() {
    // The title follows isResetMode, so it reflects the flag only once initViews has read the
    // intent.
    return isResetMode ? R.string.youth_passwd_reset : R.string.title_youth_passwd_set;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_youth_passwd;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
