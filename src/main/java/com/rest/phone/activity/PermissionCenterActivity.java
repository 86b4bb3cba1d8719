/*
 * Lists the permissions and device settings the app relies on, and sends the user to the matching
 * system or vendor page for each row tapped. Overlay and usage-access requests start for a result
 * with request codes 101 and 100. On return, onActivityResult writes a true flag to MMKV and
 * updates the label only when the permission is actually held. onResume rebuilds the three status
 * labels from those stored flags and, for the auto-start row, from a live check. That means it
 * depends on initListeners having bound the TextView fields first.
 */
package com.rest.phone.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.tencent.mmkv.MMKV;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import app.common.util.AppUtils;
import app.settings.listener.OverlayPermissionCallback;

import java.lang.reflect.Field;

/**
 * 权限中心页面
 */
public class PermissionCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initListeners. These labels show 已开启 or 未开启 and are rewritten on every onResume.
     */
    public TextView overlayStatus;
    public TextView usageStatus;
    /**
     * Shows 已开启 only where AppUtils.isMiui is true and hasMiuiAppPermission passes. On any other
     * device it always shows 未开启.
     */
    public TextView autoStartStatus;

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public boolean isToolbarTitleVisible() {
        return false;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.str_permission_center;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_center;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // init applies the collected settings, so it has to come after the other builder calls.
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarDarkFont(true, 0.2f);
        statusBarHelper.transparentNavigationBar();
        statusBarHelper.navigationBarDarkIcon(true, 0.2f);
        statusBarHelper.init();
    }

    @Override
    public void initListeners() {
        overlayStatus = findViewById(R.id.tv_overlay);
        usageStatus = findViewById(R.id.tv_usage_access);
        autoStartStatus = findViewById(R.id.tv_su_one_cling);

        // tv_su_back gets a listener here but is hidden below unless isMiui is true, so its click
        // branch can only be reached on those devices.
        findViewById(R.id.tv_opt_help).setOnClickListener(this);
        findViewById(R.id.tv_su_front).setOnClickListener(this);
        findViewById(R.id.tv_su_bg).setOnClickListener(this);
        findViewById(R.id.tv_su_back).setOnClickListener(this);
        findViewById(R.id.tv_su_three_cling).setOnClickListener(this);
        findViewById(R.id.tv_su_ten_cling).setOnClickListener(this);

        // 权限
        View layoutXiaoMi = findViewById(R.id.tv_su_back);
        if (AppUtils.isMiui()){
            layoutXiaoMi.setVisibility(View.VISIBLE);
        }else {
            layoutXiaoMi.setVisibility(View.GONE);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish, so every path that closes this
        // screen through finish fades it out.
        overridePendingTransition(R.anim.enter_noanim, R.anim.exit_alpha_out);
    }

    // 通过反射取得悬浮窗权限设置页的 Action
    public final void requestOverlayPermission(Activity activity) {
        try {
            // The field is static, so get(null) reads its value, and toString gives the action
            // string for the Intent. If the field is missing, the exception is caught and printed,
            // nothing opens and no result comes back.
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Uses request code 101, the same code as the direct overlay path, so both are handled
            // by the overlay branch of onActivityResult.
            activity.startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasUsageStatsPermission(Context context){
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A flag is set only when the permission is held on return from its settings page.
        if (requestCode == 101 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            MMKV.defaultMMKV().encode("SP_PERMISSON_OVERLAY_OPEN", true);
            overlayStatus.setText("已开启");
        } else if (requestCode == 100 && hasUsageStatsPermission(this)) { // USAGE_ACCESS_SETTINGS
            MMKV.defaultMMKV().encode("SP_PERMISSON_UAGE_STATS_OPEN", true);
            usageStatus.setText("已开启");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_opt_help:
                // Opens the OptSettingActivity help screen, which slides in from the bottom while
                // this screen stays still.
                Intent intent = new Intent(PermissionCenterActivity.this, OptSettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.enter_noanim);
                break;
            case R.id.tv_su_front:
                Intent setIntent = new Intent();
                // Opens this app's system details page. NEW_TASK starts it in its own task.
                setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                setIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                setIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(setIntent);
                break;
            case R.id.tv_su_bg:
                // The ROM checks are tried in order and the first match picks a vendor auto-start
                // page. If none matches, componetName stays null, and setComponent(null) leaves
                // the intent resolved by its action, which is this app's details page.
                ComponentName componetName = null;
                Intent autoStartIntent = new Intent();
                try {
                    autoStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // miui
                    if (AppUtils.isMiui()) {
                        componetName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    } else if (AppUtils.checkRom("EMUI")){
                        componetName = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.bootstart.BootStartActivity");
                    } else if (AppUtils.isVivo()){
                        componetName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                    } else if (AppUtils.checkRom("FLYME")){
                        componetName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
                    } else if (AppUtils.isOppo()){
                        componetName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                    } else if (AppUtils.checkRom("QIKU") || AppUtils.checkRom("360")){
                        componetName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
                    } else {
                        autoStartIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        autoStartIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    }
                    autoStartIntent.setComponent(componetName);
                    startActivity(autoStartIntent);
                } catch (Exception e) {
                    Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent2);
                }
                break;
            case R.id.tv_su_back:
                // Opens the vendor permission editor for this package only while the permission is
                // still missing. If it is already held, the tap does nothing.
                if (AppUtils.isMiui() && !AppUtils.hasMiuiAppPermission(this)){
                    Intent autoStart = new Intent();
                    autoStart.setAction("miui.intent.action.APP_PERM_EDITOR");
                    autoStart.addCategory(Intent.CATEGORY_DEFAULT);
                    autoStart.putExtra("extra_pkgname", getPackageName());
                    startActivity(autoStart);
                }
                break;
            case R.id.tv_su_three_cling:
                // There are three overlay routes. The isVivo branch uses the reflective settings
                // action. The isOppo branch opens the platform overlay page on API 23 and up when
                // not yet granted, or shows a toast on older versions. Every other device goes
                // through XXPermissions with OverlayPermissionCallback.
                if (AppUtils.isVivo()){
                    try {
                        requestOverlayPermission(this);
                    } catch (Exception e) {
                        Toast.makeText(this, "请前往管家手动打开权限", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    if (AppUtils.isOppo()){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if (!Settings.canDrawOverlays(this)) {
                                Intent permissonIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The result comes back with code 101 and is handled in
                                // onActivityResult.
                                startActivityForResult(permissonIntent, 101);
                            }
                        } else {
                            Toast.makeText(this, "请前往手机管家手动打开权限", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        XXPermissions permissionsManager = XXPermissions.with(this);
                        permissionsManager.permission(Manifest.permission.SYSTEM_ALERT_WINDOW);
                        permissionsManager.request(new OverlayPermissionCallback(this));
                    }
                }
                break;
            case R.id.tv_su_ten_cling:
                // If access is already held, the label is updated directly and no page opens.
                // Otherwise the usage-access page opens with code 100 so onActivityResult can
                // check again on return.
                if (hasUsageStatsPermission(this)) {
                    usageStatus.setText("已开启");
                } else {
                    if (!hasUsageStatsPermission(this)) {
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay and usage labels come from stored flags, and this class only ever writes
        // true to those keys. The auto-start label is the only one checked live on each resume.
        if (MMKV.defaultMMKV().decodeBool("SP_PERMISSON_OVERLAY_OPEN", false)){
            overlayStatus.setText("已开启");
        } else {
            overlayStatus.setText("未开启");
        }

        if (MMKV.defaultMMKV().decodeBool("SP_PERMISSON_UAGE_STATS_OPEN", false)){
            usageStatus.setText("已开启");
        } else {
            usageStatus.setText("未开启");
        }

        if (AppUtils.isMiui() && AppUtils.hasMiuiAppPermission(this)){
            autoStartStatus.setText("已开启");
        } else {
            autoStartStatus.setText("未开启");
        }
    }
}
