/*
 * Checks the home screen's network work against a test server. This covers the update check, which
 * offers a newer build or, when there is none, the rate prompt, and the daily quote, which is
 * fetched, kept in MMKV and reused when the server is down. It also covers error answers and a
 * renamed build. Answers arrive asynchronously, so each test builds MainActivity and then polls
 * with Ui.until. Static state left by earlier screens is cleared in setUp, and tests that take the
 * server down restore it in finally.
 */
package com.rest.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rest.phone.activity.MainActivity;
import com.tencent.mmkv.MMKV;
import com.vector.update_app.UpdateDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import app.dialog.ConfirmDialog;
import app.rate.RateThisApp;
import app.timing.ui.ModeFragment;
import app.timing.ui.UpdateResponseHandler;
import app.util.DeviceUtils;

/** The home screen's server jobs: update check (issue 14 job 15) and daily quote (job 16). */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {

    /**
     * Shared by all tests in the class; Robolectric gives each test a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // left over by screens of earlier tests in this JVM
        UpdateDialogFragment.isShow = false;
        // Cleared so the assertions on RateThisApp.dialog see only a prompt shown by this test.
        RateThisApp.dialog = null;
    }

    private ModeFragment home() {
        // Each call builds and resumes a new MainActivity, which the test counts as one launch:
        // the first call moves rta_launch_times to 1.
        return Robolectric.buildActivity(MainActivity.class).setup().get().modeFragment;
    }

    /** The permissions the home screen asks before its update check. */
    private void grant() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CALL_LOG",
                "android.permission.READ_PHONE_STATE");
    }

    /** Job 15: build 1 is offered build 2; build 2 gets the rate prompt, on its fifth launch. */
    @Test
    public void updateCheckOffersNewerBuildElseRatePrompt() throws Exception {
        TestServer.ensureStarted();
        grant();
        ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.until(() -> older.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // The offer is the fragment tagged dialog, and its second child holds the version text.
        View offer = older.get().getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        String text = ((TextView) ((ViewGroup) offer).getChildAt(1)).getText().toString();
        assertTrue(text, text.startsWith("新版本：2\n\n1. 专注结束后的统计更准确"));
        older.pause().stop().destroy();

        // Raising the installed versionCode to 2 means the server has nothing newer to offer;
        // firstInstallTime is set to now as well.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 2;
        installed.firstInstallTime = new Date().getTime();
        SharedPreferences rate = app.getSharedPreferences("RateThisApp", 0);
        home();
        Ui.until(() -> rate.getInt("rta_launch_times", 0) == 1);
        assertNull(RateThisApp.dialog);
        // A count of 4 makes the next build the fifth launch, which shows the rate prompt and no
        // update fragment.
        rate.edit().putInt("rta_launch_times", 4).commit();
        ModeFragment fifth = home();
        Ui.until(() -> RateThisApp.dialog != null);
        AlertDialog prompt = RateThisApp.dialog.get();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.shown_message), ((TextView) prompt.findViewById(R.id.message1)).getText());
        assertNull(fifth.getParentFragmentManager().findFragmentByTag("dialog"));

        // "later" counts the launches anew: the prompt comes back on the fifth one after it
        prompt.findViewById(R.id.later).performClick();
        assertFalse(prompt.isShowing());
        RateThisApp.dialog = null; // the dismissed prompt, as once it is collected
        home();
        Ui.until(() -> rate.getInt("rta_launch_times", 0) == 1);
        assertNull(RateThisApp.dialog);
        rate.edit().putInt("rta_launch_times", 4).commit();
        home();
        Ui.until(() -> RateThisApp.dialog != null);
    }

    /** Job 16: the quote comes from the server and is kept; without the server the kept one shows. */
    @Test
    public void dailyQuoteFromServerThenCache() throws Exception {
        TestServer.ensureStarted();
        ModeFragment online = home();
        Ui.until(() -> online.loadingText.getVisibility() == View.GONE);
        String quote = online.soupText.getText().toString();
        // The quote must be one of the lines in the server's stub file and must equal the
        // SP_DAY_SOUP value kept in MMKV.
        assertTrue(quote, Files.readAllLines(Paths.get("stubs/server/quotes.txt"), StandardCharsets.UTF_8).contains(quote));
        assertEquals(quote, MMKV.defaultMMKV().decodeString("SP_DAY_SOUP"));
        // The value serverDown returns is passed to restore in finally, even when an assertion
        // fails.
        String before = Ui.serverDown();
        try {
            ModeFragment offline = home();
            Ui.until(() -> offline.loadingText.getVisibility() == View.GONE);
            assertEquals(quote, offline.soupText.getText().toString());
        } finally {
            Ui.restore(before);
        }
    }

    /**
     * Error answers of the update server offer nothing; a build renamed outside its channel gets the
     * channel warning instead of the update; no server and no kept quote show the default quote.
     */
    @Test
    public void errorAnswersAndRenamedBuild() throws Exception {
        UpdateResponseHandler handler = new UpdateResponseHandler(null);
        // An error code, a non-JSON body and a reply with buildHaveNewVersion false all parse to
        // no update.
        assertFalse(handler.parseJson("{\"code\":1001,\"message\":\"buildVersion 无效\"}").isUpdate());
        assertFalse(handler.parseJson("Bad Gateway").isUpdate());
        assertFalse(handler.parseJson("{\"code\":0,\"data\":{\"buildBuildVersion\":\"1\",\"buildHaveNewVersion\":false}}").isUpdate());

        String before = Ui.serverDown();
        try {
            ModeFragment offline = home();
            Ui.until(() -> offline.loadingText.getVisibility() == View.GONE);
            // With no server and no quote kept in this test, the default quote string shows.
            assertEquals(app.getString(R.string.day_soup_default), offline.soupText.getText().toString());
        } finally {
            Ui.restore(before);
        }

        TestServer.ensureStarted();
        assertFalse(DeviceUtils.isRestricted(app));
        // Changing the label the app reports makes isRestricted true; the home screen then shows
        // the channel warning ConfirmDialog and no update fragment.
        app.getApplicationInfo().nonLocalizedLabel = "Rest Phone";
        assertTrue(DeviceUtils.isRestricted(app));
        grant();
        ModeFragment renamed = home();
        Ui.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("你当前安装的应用程序来自正规渠道的安装包，建议到酷安市场下载安装",
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).builder.b);
        assertNull(renamed.getParentFragmentManager().findFragmentByTag("dialog"));
    }
}
