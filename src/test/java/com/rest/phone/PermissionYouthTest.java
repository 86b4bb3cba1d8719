/*
 * Drives the permission center and youth guardianship screens under Robolectric, reaching them
 * through the settings screen's rows, then checks status labels, queued settings intents, MMKV
 * keys, the saved timing task and started or stopped services. Permission state is faked per test:
 * usage access through the shadow AppOpsManager mode for this uid and package, and overlay through
 * ShadowSettings and an MMKV flag. Helpers click a settings row, set the minutes through the
 * latest dialog, type a code into the code screen and drain the stopped-service queue. Some app
 * work ends off the main thread, so tests poll with waitFor instead of asserting right after a
 * click.
 */
package com.rest.phone;

import static com.rest.phone.TimingTaskTest.onWorker;
import static com.rest.phone.TimingTaskTest.started;
import static com.rest.phone.TimingTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rest.phone.activity.ModeSettingActivity;
import com.rest.phone.activity.PermissionCenterActivity;
import com.rest.phone.activity.YouthGuardianshipActivity;
import com.rest.phone.activity.YouthPasswdSettingActivity;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.service.TimingTaskCheckService;
import com.rest.phone.service.YouthService;
import com.rest.phone.widget.VerificationCodeView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.dao.TimingTaskDaoImpl;

/** Issue 14 jobs 12 and 17: the permission center and youth guardianship, with their branches. */
@RunWith(RobolectricTestRunner.class)
public class PermissionYouthTest {

    /**
     * The Robolectric application, used for the app-ops shadow and for the queues of started and
     * stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a screen from the settings screen's row, as the app does. */
    private <T extends Activity> T fromSettings(int row, Class<T> type) {
        // A fresh settings screen is built on each call; clicking its row queues the start, and
        // the target screen is then built from the Intent that started(type) returns for that
        // class.
        ModeSettingActivity settings = Robolectric.buildActivity(ModeSettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /**
     * Reads a label as a plain String for comparison with the expected status text; the cast
     * throws ClassCastException if id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the shadow usage-stats mode for this process's uid and the app's package; the tests
     * pass MODE_ALLOWED to grant usage access and MODE_DEFAULT to leave it ungranted.
     */
    private void usageStats(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void permissionCenterRowsOpenSettingsAndShowStatus() {
        // With this MMKV flag set, the overlay label is expected to read as on even though
        // ShadowSettings grants nothing here.
        MMKV.defaultMMKV().encode("SP_PERMISSON_OVERLAY_OPEN", true);
        usageStats(AppOpsManager.MODE_DEFAULT);
        PermissionCenterActivity center = fromSettings(R.id.setting_permission, PermissionCenterActivity.class);
        assertEquals("已开启", text(center, R.id.tv_overlay));
        assertEquals("未开启", text(center, R.id.tv_usage_access));
        assertEquals("未开启", text(center, R.id.tv_su_one_cling));

        // Both rows must open the app's own details page in system settings with a package: URI;
        // each click's intent is popped so the next check sees only its own.
        for (int row : new int[]{R.id.tv_su_front, R.id.tv_su_bg}) {
            center.findViewById(row).performClick();
            Intent details = shadowOf(center).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:com.rest.phone", details.getDataString());
        }
        center.findViewById(R.id.tv_su_ten_cling).performClick();
        Intent usage = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        // The mode is still MODE_DEFAULT on return, so the label stays off and the MMKV flag is
        // not written as true.
        shadowOf(center).receiveResult(usage, Activity.RESULT_CANCELED, null); // back without granting
        assertEquals("未开启", text(center, R.id.tv_usage_access));
        assertFalse(MMKV.defaultMMKV().decodeBool("SP_PERMISSON_UAGE_STATS_OPEN", false));
        center.findViewById(R.id.tv_su_ten_cling).performClick();
        usageStats(AppOpsManager.MODE_ALLOWED); // granted on the settings page
        // The result code is again RESULT_CANCELED, yet the label turns on and the flag is stored
        // true, so the status comes from the app-ops mode read on return and not from the result
        // code.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("已开启", text(center, R.id.tv_usage_access));
        assertTrue(MMKV.defaultMMKV().decodeBool("SP_PERMISSON_UAGE_STATS_OPEN", false));
    }

    @Test
    public void overlayRowAsksForThePermission() throws Exception {
        MMKV.defaultMMKV().encode("SP_PERMISSON_OVERLAY_OPEN", true);
        PermissionCenterActivity center = fromSettings(R.id.setting_permission, PermissionCenterActivity.class);
        center.findViewById(R.id.tv_su_three_cling).performClick();
        // The overlay request reaches startActivity asynchronously, so the test polls for the
        // queued intent before popping it.
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        Intent overlay = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // ShadowSettings still reports no overlay permission, so on return the label must turn off
        // even though the MMKV flag was set true above.
        shadowOf(center).receiveResult(overlay, Activity.RESULT_CANCELED, null); // refused
        waitFor(() -> "未开启".equals(text(center, R.id.tv_overlay)));

        ShadowSettings.setCanDrawOverlays(true); // granted: no settings page, the label turns on
        center.findViewById(R.id.tv_su_three_cling).performClick();
        assertEquals("已开启", text(center, R.id.tv_overlay));
        // getNextStartedActivity returns null on an empty queue, which proves the click launched
        // nothing.
        assertNull(shadowOf(center).getNextStartedActivity());
        usageStats(AppOpsManager.MODE_ALLOWED); // usage access granted: the row only shows it
        center.findViewById(R.id.tv_su_ten_cling).performClick();
        assertEquals("已开启", text(center, R.id.tv_usage_access));
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    private static void setMinutes(YouthGuardianshipActivity youth, String minutes) {
        // Clicks the time button, fills the latest dialog's minutes field and confirms; idling the
        // main looper then runs posted work, such as the toast or tip update, before the caller
        // asserts.
        youth.findViewById(R.id.btn_set_youth_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_guardianship_time)).setText(minutes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a code on the code screen that the app opened. */
    private static YouthPasswdSettingActivity typeCode(String code) {
        // Builds the code screen from the intent recorded as started for it and writes the code
        // straight into the VerificationCodeView's inputView; callers judge the outcome by
        // isFinishing and the stored MMKV code.
        YouthPasswdSettingActivity screen = Robolectric.buildActivity(YouthPasswdSettingActivity.class,
                started(YouthPasswdSettingActivity.class)).setup().get();
        ((VerificationCodeView) screen.findViewById(R.id.passwd_view)).inputView.setText(code);
        return screen;
    }

    /** Whether the app stopped the service cls since the last look. */
    private boolean stopped(Class<?> cls) {
        // Pops stopped-service intents until the queue is empty or one matches; entries for other
        // services are consumed, and those after a match are left for the next call.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    @Test
    public void youthMinutesCodeAndModeOnAndOff() throws Exception {
        YouthGuardianshipActivity youth = fromSettings(R.id.setting_youth, YouthGuardianshipActivity.class);
        // Before any setting, the tip shows the default of 30 minutes.
        assertEquals("开启后，手机每次可使用30分钟，之后锁定1小时", youth.tipView.getText().toString());
        // The mode button's label is set asynchronously, so it is polled until it reads as off.
        waitFor(() -> "开启少儿守护模式".equals(youth.youthModeButton.getText().toString()));
        setMinutes(youth, "45");
        assertEquals("使用时长已设为45分钟，之后锁定1小时", youth.tipView.getText().toString());
        // A second screen built from scratch reads 45 back into its tip, so the value was stored,
        // not just shown.
        YouthGuardianshipActivity again = Robolectric.buildActivity(YouthGuardianshipActivity.class).setup().get();
        assertEquals("开启后，手机每次可使用45分钟，之后锁定1小时", again.tipView.getText().toString());

        again.youthModeButton.performClick(); // no code yet: it is set first
        YouthPasswdSettingActivity code = typeCode("2468");
        assertTrue(code.isFinishing());
        assertEquals("2468", MMKV.defaultMMKV().decodeString("SP_YOUTH_MODE_PASSWD", ""));

        // Both permissions are granted so the click gets past the overlay and usage-access checks
        // that youthLimitsAndPermissionBranches exercises, and the mode turns on.
        ShadowSettings.setCanDrawOverlays(true);
        usageStats(AppOpsManager.MODE_ALLOWED); // the guardian task is saved, the countdown starts
        again.youthModeButton.performClick();
        waitFor(() -> "已开启".equals(again.youthModeButton.getText().toString()));
        TimingTaskDaoImpl dao = (TimingTaskDaoImpl) ProjectApplication.instance.database.timingTaskDao();
        TimingTask task = onWorker(dao::getActiveTask);
        // Taking the difference modulo a day in ms keeps it positive when the end wraps past
        // midnight, e.g. start 84600000 and end 1800000 give -82800000 + 86400000 = 3600000, one
        // hour.
        assertEquals(3600000L, (task.endTime - task.startTime + 86400000L) % 86400000L);
        // TimingTaskCheckService must be started before YouthService; the two pops rely on that
        // order.
        assertEquals(TimingTaskCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(YouthService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        again.youthModeButton.performClick(); // on again: turned off, the countdown stops
        waitFor(() -> "开启少儿守护模式".equals(again.youthModeButton.getText().toString()));
        assertNull(onWorker(dao::getActiveTask));
        // YouthService must be among the services stopped since the test began.
        assertTrue(stopped(YouthService.class));
    }

    @Test
    public void youthLimitsAndPermissionBranches() throws Exception {
        // A code is already stored, so the mode button skips the code screen and reaches the
        // permission checks.
        MMKV.defaultMMKV().encode("SP_YOUTH_MODE_PASSWD", "1234");
        usageStats(AppOpsManager.MODE_DEFAULT);
        YouthGuardianshipActivity youth = Robolectric.buildActivity(YouthGuardianshipActivity.class).setup().get();
        setMinutes(youth, "150"); // over two hours is refused
        assertEquals("当前设置大于2小时，建议时间不宜过长哦", ShadowToast.getTextOfLatestToast());
        // The default 30 passed to decodeInt is also returned for an absent key, so this proves
        // only that no other value was written.
        assertEquals(30, MMKV.defaultMMKV().decodeInt("SP_YOUTH_COUNTER_TIME", 30));

        // The minutes dialog is kept so the wait below can tell when a new dialog, the overlay
        // prompt, has appeared.
        Dialog minutes = ShadowDialog.getLatestDialog();
        youth.youthModeButton.performClick(); // no overlay permission: asked for first
        waitFor(() -> ShadowDialog.getLatestDialog() != minutes);
        assertEquals("需要打开悬浮窗权限才能正常使用哦", 
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handling so the settings intent is queued before it is
        // popped.
        shadowOf(Looper.getMainLooper()).idle();
        Intent overlay = shadowOf(youth).getNextStartedActivity(); // answered on return, in this task
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(0, overlay.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ShadowSettings.setCanDrawOverlays(true); // no usage access: its settings page opens
        youth.youthModeButton.performClick();
        // With overlay granted the next check is usage access, whose settings intent is queued
        // asynchronously and polled for.
        waitFor(() -> shadowOf(youth).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(youth).getNextStartedActivity().getAction());

        youth.findViewById(R.id.text_youth_password).performClick(); // reset needs a developer's token
        // A code other than the stored 1234 must leave the screen open and the stored code
        // unchanged.
        YouthPasswdSettingActivity reset = typeCode("9999");
        assertFalse(reset.isFinishing());
        assertEquals("1234", MMKV.defaultMMKV().decodeString("SP_YOUTH_MODE_PASSWD", ""));
    }
}
