/*
 * Exercises the settings screen: dialog choices for lock mode, quotes and ringtone, the white-list
 * switch and member-only picker, the ringtone picker and its length, the live wallpaper chooser
 * and the VIP purchase through PayWebActivity. Choices are made by clicking a row and then a
 * position in the latest MaterialDialog's ListView, and each result is checked in MMKV and again
 * on a freshly built settings screen. The purchase runs against TestServer; the error test takes
 * it down with Ui.serverDown and brings it back in a finally block. Ui.until is used wherever
 * order creation, playback or order queries finish asynchronously.
 */
package com.rest.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.Permission;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rest.phone.activity.ModeSettingActivity;
import com.rest.phone.activity.PayWebActivity;
import com.rest.phone.activity.TimingTaskAddActivity;
import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.service.QuietWallpaperService;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.common.util.AppUtils;
import app.ringtone.RingtonePlayer;
import app.settings.listener.OrderQueryTask;

/** Settings (issue 14 job 10) and the purchase (job 14), with the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A new ModeSettingActivity on each call, so its labels are read back from stored settings,
     * which is how persistence is checked.
     */
    private static ModeSettingActivity settings() {
        return Robolectric.buildActivity(ModeSettingActivity.class).setup().get();
    }

    private static MaterialDialog dialog() {
        // Idling first lets a dialog shown by a posted task exist before the latest one is taken;
        // the cast fails if that dialog is not a MaterialDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int position) {
        // Clicks the row at position in the ListView that Ui.find returns from the dialog's view
        // tree, passing the position as the id as well.
        ListView list = Ui.find(dialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
    }

    /** Chooses the lock mode and the cover's white-list button on the settings screen. */
    static ModeSettingActivity coverSettings(int lockMode, boolean whiteListButton) {
        ModeSettingActivity a = settings();
        a.findViewById(R.id.setting_lock_mode).performClick();
        choose(lockMode);
        // The switch is clicked only when its state differs from the wanted one, so the result
        // does not depend on what earlier tests left in MMKV.
        if (a.whiteListSwitch.isChecked() != whiteListButton) {
            a.findViewById(R.id.setting_white_list_switch).performClick();
        }
        return a;
    }

    /**
     * Job 10: lock mode, the cover's white-list button, the global white list (members only),
     * quote style, custom ringtone from the picker, its length, the live wallpaper.
     */
    @Test
    public void settingsAreChosenAndKept() throws Exception {
        RingtonePlayer.instance.player = null; // a player left by earlier tests' sessions
        // Lock-mode position 0 is stored as 0 and shows on the rebuilt screen as the label checked
        // at the end.
        ModeSettingActivity a = coverSettings(0, true);
        ShadowActivity shadow = shadowOf(a);
        assertEquals(0, MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", -1));
        assertTrue(MMKV.defaultMMKV().decodeBool("SP_WHITE_LIST_SWITCH", false));
        // Before membership the white-list row only shows a toast and queues no activity.
        a.findViewById(R.id.setting_white_list).performClick();
        assertEquals("请先开通付费会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        MMKV.defaultMMKV().encode("SP_MEMEBER_TYPE", 1); // this test's user is a paying member
        a.findViewById(R.id.setting_white_list).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(WhiteListActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<AppInfo> picked = new ArrayList<>(Collections.singletonList(
                new AppInfo("Notes", "com.example.notes.NotesActivity", "com.example.notes")));
        // The picker's own result code carries the chosen apps in BUNDLE_WHITE_APP_CHOICE; the row
        // then shows their count.
        shadow.receiveResult(pick.intent, WhiteListActivity.HAS_CHANGED_RESULT_CODE,
                new Intent().putParcelableArrayListExtra("BUNDLE_WHITE_APP_CHOICE", picked));
        assertEquals("1个", a.whiteAppCountText.getText().toString());
        a.findViewById(R.id.setting_white_list).performClick(); // the stored list is the picker's start
        ArrayList<AppInfo> shown = shadow.getNextStartedActivityForResult().intent.getParcelableArrayListExtra("BUNDLE_WHITE_APP_CHOICE");
        assertEquals("Notes", shown.get(0).appName);
        // a new timed task starts from it
        assertEquals("Notes", Robolectric.buildActivity(TimingTaskAddActivity.class).setup().get().selectedApps.get(0).appName);

        a.findViewById(R.id.setting_quot).performClick();
        choose(1);
        // Ringtone position 1 launches the system ringtone picker for a result, with request code
        // 140.
        a.findViewById(R.id.setting_ringtone).performClick();
        choose(1);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(140, picker.requestCode);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The picked URI comes back in EXTRA_RINGTONE_PICKED_URI and is stored as a string under
        // SP_RINGTONE_URI.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), MMKV.defaultMMKV().decodeString("SP_RINGTONE_URI"));

        a.findViewById(R.id.setting_ringtone_length).performClick();
        MaterialDialog length = dialog();
        Ui.find(length.getWindow().getDecorView(), EditText.class).setText("30");
        // ShadowMediaPlayer needs media info registered for the data source before playback; 60000
        // ms makes the tone outlast the 30 s length, so the scheduled stop ends it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Confirming plays the tone; the wait then requires the main looper's next task to be due
        // exactly 30000 ms from now, which is the stop scheduled for the new length.
        length.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the chosen ringtone plays, its stop due after the new length
        Ui.until(() -> RingtonePlayer.instance.player != null && RingtonePlayer.instance.player.isPlaying()
                && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis() + 30000);
        assertEquals(DataSource.toDataSource(a, tone), shadowOf(RingtonePlayer.instance.player).getDataSource());
        // Advancing the paused looper's clock by 30 s runs the stop, which sets player back to
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(RingtonePlayer.instance.player);
        // a ringtone shorter than the length has ended by its stop, and is let go all the same
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, tone), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // A 15000 ms tone has ended before the 30 s stop runs; the stop must still release the
        // player.
        RingtonePlayer.instance.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(RingtonePlayer.instance.player);

        // Storage is granted up front so the click skips the permission prompt and opens the
        // wallpaper chooser, request code 120, naming QuietWallpaperService in its component
        // extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
        a.findViewById(R.id.setting_live_wallpaper).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(120, chooser.requestCode);
        ComponentName wallpaper = chooser.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(QuietWallpaperService.class.getName(), wallpaper.getClassName());
        // RESULT_OK with no data is enough for the success toast.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("动态壁纸设置成功", ShadowToast.getTextOfLatestToast());

        // A fresh screen must show every choice made above, read back from storage.
        ModeSettingActivity again = settings();
        assertEquals("悬浮窗遮罩", again.lockModeText.getText().toString());
        assertTrue(again.whiteListSwitch.isChecked());
        assertEquals("1个", again.whiteAppCountText.getText().toString());
        assertEquals("励志语录", again.quotText.getText().toString());
        assertEquals("自定义铃声", again.ringtoneText.getText().toString());
        assertEquals("30秒", again.ringtoneLengthText.getText().toString());
    }

    /** Job 14: the order is made, its pay page opens and is queried after the payment app: unpaid. */
    @Test
    public void purchaseStaysUnpaid() throws Exception {
        // The pay URL is built from the base address this call returns.
        String server = TestServer.ensureStarted();
        ModeSettingActivity a = settings();
        a.findViewById(R.id.setting_vip).performClick();
        // The order is created off the main thread, so the test waits for the pay intent to be
        // queued.
        Ui.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        String orderNo = pay.getStringExtra("orderno");
        // The order number must be exactly 18 digits; the assertion message shows the actual value
        // otherwise.
        assertTrue(orderNo, orderNo.matches("\\d{18}"));
        assertEquals(server + "/payservice/pay?orderno=" + orderNo, pay.getStringExtra("url"));

        // The pay intent is replayed into PayWebActivity, whose WebView must have loaded the url
        // extra.
        ActivityController<PayWebActivity> page = Robolectric.buildActivity(PayWebActivity.class, pay).setup();
        WebView web = page.get().getBinding().webView;
        assertEquals(pay.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the page's link hands the order to a payment app; coming back starts the order query
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "payapp://pay?orderno=" + orderNo));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page.get()).getNextStartedActivity().getAction());
        // Pause then resume after the external app stands for coming back, and starts the order
        // query with its loading dialog.
        page.pause().resume();
        KProgressHUD loading = page.get().getLoadingDialog();
        assertTrue(loading.isShowing());
        page.pause().resume(); // back again: the same query and dialog go on
        assertSame(loading, page.get().getLoadingDialog());
        // The query's answer is observed only through ShadowLog, so the test waits for the entry
        // under that tag and prefix.
        Ui.until(() -> ShadowLog.getLogsForTag("数据").stream().anyMatch(l -> l.msg.startsWith("支付结果")));
        String answer = ShadowLog.getLogsForTag("数据").stream().filter(l -> l.msg.startsWith("支付结果"))
                .findFirst().get().msg;
        // The answer must name this order and report it unpaid.
        assertTrue(answer, answer.contains("orderno=" + orderNo) && answer.contains("success=false"));
        // Tears the page down in lifecycle order so its query and dialog are not left running for
        // later tests.
        page.pause().stop().destroy();

        // Nothing marked the user as VIP, so both the helper and a fresh settings screen report no
        // membership.
        assertFalse(AppUtils.isVip());
        assertEquals("未开通", settings().vipText.getText().toString());
    }

    /**
     * A refused storage permission gets its message instead of the wallpaper chooser; an order the
     * pay service can't take gets "获取数据失败", an order query "查询失败"; the query stops after five runs.
     */
    @Test
    public void errorPaths() throws Exception {
        ModeSettingActivity a = settings();
        // No storage permission is granted in this test, so the click requests it instead of
        // opening the chooser.
        a.findViewById(R.id.setting_live_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Both requested permissions are answered as denied, which must produce the storage toast.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启SD卡读写权限", ShadowToast.getTextOfLatestToast());
        shadowOf(a).getNextStartedActivity(); // the permission request
        // After the permission request's own intent nothing else was started, so the chooser never
        // opened.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The value from Ui.serverDown goes back to Ui.restore in finally, so later tests find the
        // server as before even if an assertion fails.
        String before = Ui.serverDown();
        try {
            a.findViewById(R.id.setting_vip).performClick();
            Ui.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // A failed order creation must not open the pay page.
            assertNull(shadowOf(a).getNextStartedActivity());

            ActivityController<PayWebActivity> c = Robolectric.buildActivity(PayWebActivity.class,
                    new Intent().putExtra("url", "about:blank").putExtra("orderno", "1")).setup();
            PayWebActivity page = c.get();
            // Marking the external app as launched makes the resume below start the query, as
            // after returning from a payment app.
            page.setLaunchedExternalApp(true);
            c.pause().resume();
            Ui.until(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
            // With a 5 ms retry delay, one direct run of OrderQueryTask must end the query: the
            // timer is cleared and the loading dialog dismissed.
            page.setRetryDelay(5);
            new OrderQueryTask(page).run();
            assertNull(page.getQueryTimer());
            assertFalse(page.getLoadingDialog().isShowing());
        } finally {
            Ui.restore(before);
        }
    }
}
