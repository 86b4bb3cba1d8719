/*
 * Runs a first start from a launcher intent through the privacy dialog, the guide and the main
 * screen, then a second start that must skip both dialog and guide. Screens are built with start
 * and followed with nextActivity from FocusSupport, while idle and waitFor let the splash timers
 * run. The second start also checks that the stored white list is cut down to installed packages.
 */
package com.rest.phone;

import static com.rest.phone.FocusSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.rest.phone.activity.GuideActivity;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.activity.SplashActivity;
import com.rest.phone.entity.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.util.DeviceUtils;

import java.util.Arrays;

/** Job 1: splash, privacy dialog, guide, main screen; a later start goes straight to main. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * An explicit launcher intent for SplashActivity, built fresh for each start.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
    }

    @Test
    public void firstRunAgreesThenGuideThenMain_laterStartGoesToMain() throws Exception {
        TestServer.ensureStarted();
        SplashActivity splash = start(SplashActivity.class, launcher());
        // No dialog is shown before the splash delay has run.
        assertNull(ShadowDialog.getLatestDialog());
        // After 1500 ms the privacy dialog must be showing.
        idle(1500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.bt_agree).performClick();
        assertFalse(privacy.isShowing());

        Intent toGuide = nextActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        GuideActivity guide = start(GuideActivity.class, toGuide);
        guide.findViewById(R.id.guide_skip).performClick();
        assertTrue(guide.isFinishing());
        Intent toMain = nextActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(start(MainActivity.class, toMain).modeFragment.isVisible());
        // Drains every remaining start so the later nextActivity sees only the second splash's
        // start.
        while (nextActivity() != null) {
            // the main screen's own requests
        }

        // A later start shows no dialog; after 1 s of real time the splash opens the main screen,
        // and the white list keeps the installed apps only.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        // Only com.example.notes is installed; com.example.gone is not, so it must be dropped from
        // the list.
        Shadows.shadowOf(app().getPackageManager()).installPackage(notes);
        DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST", Arrays.asList(
                new AppInfo("Notes", "com.example.notes.Main", "com.example.notes"),
                new AppInfo("Gone", "com.example.gone.Main", "com.example.gone")));
        SplashActivity again = start(SplashActivity.class, launcher());
        waitFor(() -> again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The latest dialog is still the first run's privacy dialog, so the second start showed
        // none.
        assertSame(privacy, ShadowDialog.getLatestDialog());
        // The list is cut down after the splash has finished, so its size is polled.
        waitFor(() -> DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST").size() == 1);
        assertEquals("Notes", DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST").get(0).appName);
    }
}
