/*
 * Settings screen for the focus mode. Most rows open a single-choice or input dialog, and the
 * choice is written to default MMKV under an SP_ key. onResume reads every key back and refreshes
 * the row texts, so a change made on another screen shows on return. Child screens for the white
 * list, ringtone and wallpaper report back through onActivityResult by request code. The
 * membership row builds a signed order request and sends it with Retrofit.
 */
package com.rest.phone.activity;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import api.account.UserInfo;
import api.account.UserSession;

import app.api.ApiClient;
import app.api.OrderApi;
import app.common.util.AppUtils;
import app.settings.listener.DurationInputListener;
import app.settings.listener.LiveWallpaperPermission;
import app.settings.listener.ModeSelectListener;
import app.settings.listener.PaymentFetchCallback;
import app.settings.listener.RingtoneSelectListener;
import app.util.DeviceUtils;
import app.util.SignUtil;

import pay.model.PayRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 设置：锁屏方式、遮罩上的白名单开关、全局白名单（会员）、语录风格、结束铃声及时长、动态壁纸、开通会员，
 * 以及主题、权限中心、个人信息和少儿守护的入口
 */
public class ModeSettingActivity extends BaseActivity implements View.OnClickListener {

    /** 会员价格（元）与订单描述 */
    public static final String VIP_AMOUNT = "9.90";
    public static final String VIP_PAYFOR = "禅修模式会员";

    public TextView quotText;
    public TextView ringtoneText;
    public TextView ringtoneLengthText;
    public TextView userText;
    public TextView vipText;
    public TextView lockModeText;
    public SwitchCompat whiteListSwitch;
    public TextView whiteAppCountText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mode_setting;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.mode_setting_title;
    }

    @Override
    public void initViews() {
        quotText = findViewById(R.id.quotText);
        ringtoneText = findViewById(R.id.ringtoneText);
        ringtoneLengthText = findViewById(R.id.ringtoneLengthText);
        userText = findViewById(R.id.userText);
        vipText = findViewById(R.id.vipText);
        lockModeText = findViewById(R.id.lockModeText);
        whiteListSwitch = findViewById(R.id.whiteListSwitch);
        whiteAppCountText = findViewById(R.id.whiteAppCountText);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.setting_lock_mode).setOnClickListener(this);
        findViewById(R.id.setting_white_list_switch).setOnClickListener(this);
        findViewById(R.id.setting_white_list).setOnClickListener(this);
        // 为 true 时遮罩显示白名单按钮（FloatView 读取）
        whiteListSwitch.setOnCheckedChangeListener(
                (button, checked) -> MMKV.defaultMMKV().encode("SP_WHITE_LIST_SWITCH", checked));
        findViewById(R.id.setting_quot).setOnClickListener(this);
        findViewById(R.id.setting_ringtone).setOnClickListener(this);
        findViewById(R.id.setting_ringtone_length).setOnClickListener(this);
        findViewById(R.id.setting_live_wallpaper).setOnClickListener(this);
        findViewById(R.id.setting_theme).setOnClickListener(this);
        findViewById(R.id.setting_permission).setOnClickListener(this);
        findViewById(R.id.setting_user).setOnClickListener(this);
        findViewById(R.id.setting_youth).setOnClickListener(this);
        findViewById(R.id.setting_vip).setOnClickListener(this);
    }

    /**
     * The rows show the stored choices again on every return, e.g. after signing in.
     */
    @Override
    public void onResume() {
        super.onResume();
        String[] lockModes = getResources().getStringArray(R.array.lock_mode_list);
        // The stored index selects an entry of the string array. When nothing is stored, lock mode
        // defaults to 1, quote style and ringtone to 0, and ringtone length to 10 seconds.
        lockModeText.setText(lockModes[MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1)]);
        whiteListSwitch.setChecked(MMKV.defaultMMKV().decodeBool("SP_WHITE_LIST_SWITCH", false));
        showWhiteAppCount();
        String[] quotes = getResources().getStringArray(R.array.quot_list);
        quotText.setText(quotes[MMKV.defaultMMKV().decodeInt("SP_QUOT_INDEX", 0)]);
        String[] sounds = getResources().getStringArray(R.array.sound_list);
        ringtoneText.setText(sounds[MMKV.defaultMMKV().decodeInt("SP_RINGTONE_INDEX", 0)]);
        ringtoneLengthText.setText(getString(R.string.setting_seconds, MMKV.defaultMMKV().decodeInt("SP_RINGTONE_SECOND_LENGTH", 10)));
        UserInfo userInfo = UserSession.getUserInfo();
        // With no signed-in user the row reads "not signed in". Otherwise it shows the nickName
        // field of the stored user info.
        userText.setText(userInfo == null ? getString(R.string.setting_not_signed_in) : userInfo.getString("nickName"));
        vipText.setText(AppUtils.isVip() ? R.string.setting_vip_on : R.string.setting_vip_off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_lock_mode:
                // 0：悬浮窗遮罩（FloatViewService），1：无障碍服务（AliAccessibilityService）
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.setting_lock_mode))
                        .items(R.array.lock_mode_list)
                        .itemsCallbackSingleChoice(MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1), (dialog, view, position, text) -> {
                            MMKV.defaultMMKV().encode("SP_LOCK_SCREEN_MODE", position);
                            lockModeText.setText(text);
                            return true;
                        })
                        .show();
                break;
            case R.id.setting_white_list_switch:
                // Toggling the switch fires its checked-change listener, which saves the new
                // value. The whole row therefore acts as the switch.
                whiteListSwitch.toggle();
                break;
            case R.id.setting_white_list: {
                // 与定时任务的白名单一样，仅会员可选；结果由 onActivityResult 的 130 保存
                if (!AppUtils.isVip()) {
                    showToast("请先开通付费会员");
                    return;
                }
                // The stored list is passed in as the starting selection. An empty list is sent
                // when none has been saved yet, so the white-list screen always receives a
                // non-null extra.
                ArrayList<AppInfo> stored = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST");
                Intent intent = new Intent(this, WhiteListActivity.class);
                intent.putParcelableArrayListExtra("BUNDLE_WHITE_APP_CHOICE", stored == null ? new ArrayList<>() : stored);
                startActivityForResult(intent, 130);
                break;
            }
            case R.id.setting_quot:
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.setting_quot))
                        .items(R.array.quot_list)
                        .itemsCallbackSingleChoice(MMKV.defaultMMKV().decodeInt("SP_QUOT_INDEX", 0), new ModeSelectListener(this))
                        .show();
                break;
            case R.id.setting_ringtone:
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.setting_ringtone))
                        .items(R.array.sound_list)
                        .itemsCallbackSingleChoice(MMKV.defaultMMKV().decodeInt("SP_RINGTONE_INDEX", 0), new RingtoneSelectListener(this))
                        .show();
                break;
            case R.id.setting_ringtone_length:
                // DurationInputListener parses the text, so only digits and no empty text
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.setting_ringtone_length))
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input(getString(R.string.setting_seconds_hint),
                                String.valueOf(MMKV.defaultMMKV().decodeInt("SP_RINGTONE_SECOND_LENGTH", 10)),
                                false, new DurationInputListener(this))
                        .positiveText("确定")
                        .show();
                break;
            case R.id.setting_live_wallpaper:
                // Storage access is requested first. LiveWallpaperPermission handles both the
                // grant and the denial.
                XXPermissions.with(this)
                        .permission(Permission.Group.STORAGE)
                        .request(new LiveWallpaperPermission(this));
                break;
            case R.id.setting_theme:
                startActivity(new Intent(this, ThemeListActivity.class));
                break;
            case R.id.setting_permission:
                startActivity(new Intent(this, PermissionCenterActivity.class));
                break;
            case R.id.setting_user:
                if (UserSession.getUserInfo() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, UserInfoActivity.class));
                }
                break;
            case R.id.setting_youth:
                startActivity(new Intent(this, YouthGuardianshipActivity.class));
                break;
            case R.id.setting_vip:
                createOrder();
                break;
        }
    }

    /**
     * Asks the pay service for a membership order; PaymentFetchCallback takes the answer. The
     * signature is made as for the order query: the fields in name order, then the app secret.
     */
    public void createOrder() {
        // The order number is the 14-digit timestamp followed by a zero-padded random value below
        // 10000. A draw of 42, for example, adds "0042", giving an 18-character number.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String orderNo = timestamp + String.format(Locale.US, "%04d", new Random().nextInt(10000));
        // The key order is fixed: amount, appid, orderno, payfor and timestamp, with the app
        // secret last. Any change to this order or to a value makes the signature differ from the
        // one the pay service computes.
        String signText = "amount=" + VIP_AMOUNT
                + "&appid=" + "YOUR_APP_ID"
                + "&orderno=" + orderNo
                + "&payfor=" + VIP_PAYFOR
                + "&timestamp=" + timestamp
                + "&appsecret=" + "YOUR_APP_SECRET";
        // SignUtil.encode's output is lower-cased so that its letter case matches the signature
        // the pay service expects.
        String sign = SignUtil.encode(signText).toLowerCase(Locale.ROOT);
        PayRequest request = new PayRequest(VIP_AMOUNT, "YOUR_APP_ID", orderNo, VIP_PAYFOR, timestamp, sign);
        OrderApi api = ApiClient.get().retrofit().create(OrderApi.class);
        // The call is asynchronous. The order number is passed along so that PaymentFetchCallback
        // can refer to this order when the response arrives.
        api.createOrder(request).enqueue(new PaymentFetchCallback(this, orderNo));
    }

    /** 全局白名单（新定时任务的初始选择）的应用个数 */
    public void showWhiteAppCount() {
        ArrayList<AppInfo> stored = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST");
        // An unsaved list counts as zero apps.
        whiteAppCountText.setText((stored == null ? 0 : stored.size()) + "个");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 140 returns a picked ringtone, and only a confirmed result with a URI is saved.
        // A cancelled pick leaves the previous URI in place.
        if (requestCode == 140 && resultCode == RESULT_OK && data != null) {
            // 自定义铃声，RingtonePlayer 播放
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                MMKV.defaultMMKV().encode("SP_RINGTONE_URI", uri.toString());
            }
        } else if (requestCode == 130 && data != null) {
            DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST", data.getParcelableArrayListExtra("BUNDLE_WHITE_APP_CHOICE"));
            showWhiteAppCount();
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            showToast("动态壁纸设置成功");
        }
    }
}
