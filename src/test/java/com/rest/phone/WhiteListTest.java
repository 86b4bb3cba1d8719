/*
 * Robolectric tests of the white list. Apps installed into the shadow package manager with
 * launcher activities appear in WhiteListActivity sorted by name and filtered by search. The
 * checked apps come back to TimingTaskAddActivity as an activity result. DeviceUtils stores such
 * lists as one MMKV string, which SplashActivity trims to installed packages on a later start.
 * waitFor and started come from TimingTaskTest.
 */
package com.rest.phone;

import static com.rest.phone.TimingTaskTest.started;
import static com.rest.phone.TimingTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannedString;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.activity.MainActivity;
import com.rest.phone.activity.SplashActivity;
import com.rest.phone.activity.TimingTaskAddActivity;
import com.rest.phone.activity.WhiteListActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.adapter.AppListAdapter;
import app.util.DeviceUtils;

/** Issue 14 job 8: the white list picker; the white list's storage and its clean-up at start. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a package with one launcher activity, as the launcher sees apps. */
    private void install(String pkg, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The same label is set on the application and on its launcher activity, so either one
        // gives the same name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        // Without this filter the package would be installed but would not answer a MAIN/LAUNCHER
        // intent query.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static List<String> names(List<AppListAdapter.ListItem> items) {
        List<String> names = new ArrayList<>();
        for (AppListAdapter.ListItem item : items) {
            // A trailing + marks a checked item, so whole lists compare as plain strings, for
            // example Camera+.
            names.add(item.info.appName + (item.checked ? "+" : ""));
        }
        return names;
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Holders are bound only after layout on the main looper, so the row is awaited before it
        // is clicked.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickerListsFiltersAndReturnsTheCheckedApps() throws Exception {
        install("org.cam", "Camera");
        install("org.calc", "Calculator");
        // The styled SpannedString label must still sort and match like the plain labels.
        install("org.maps", new SpannedString("Maps")); // a styled label
        TimingTaskAddActivity task = Robolectric.buildActivity(TimingTaskAddActivity.class).setup().get();
        assertEquals(View.GONE, task.findViewById(R.id.relativeWhiteApps).getVisibility()); // unpaid

        MMKV.defaultMMKV().encode("SP_MEMEBER_TYPE", 1); // this test's user is a paying member
        // The row's visibility is read at setup, so a new activity is built after the member type
        // is stored.
        task = Robolectric.buildActivity(TimingTaskAddActivity.class).setup().get();
        task.findViewById(R.id.relativeWhiteApps).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(130, pick.requestCode);
        WhiteListActivity picker = Robolectric.buildActivity(WhiteListActivity.class, pick.intent).setup().get();
        // The adapter is set only once the installed apps are loaded, so this wait guards the
        // reads below.
        waitFor(() -> picker.installedAdapter != null);
        // Sorted by name: Calculator, Camera, Maps.
        assertEquals(Arrays.asList("Calculator", "Camera", "Maps"), names(picker.installedApps));

        // CA matches Calculator and Camera but not Maps, so the filter ignores case.
        picker.searchInput.setText("CA");
        assertEquals(Arrays.asList("Calculator", "Camera"), names(picker.installedApps));
        // Row 1 is Camera. Once it is checked it moves to the top, ahead of the unchecked
        // Calculator.
        row(picker.installedList, 1).performClick();
        assertEquals(Arrays.asList("Camera+", "Calculator"), names(picker.installedApps));
        shadowOf(picker).clickMenuItem(R.id.action_ok);

        // Robolectric does not deliver results between separately built activities, so the
        // picker's result code and intent are handed to the add screen here.
        shadowOf(task).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("1个", task.countText.getText().toString());
        assertEquals("Camera", task.selectedApps.get(0).appName);
    }

    @Test
    public void whiteListStorageAndCleanUpAtStart() throws Exception {
        install("org.cam", "Camera");
        // As the picker builds them: (title, activity class, package).
        AppInfo camera = new AppInfo("Camera", "org.cam.Main", "org.cam");
        AppInfo gone = new AppInfo("Old-Tool", "org.gone.Main", "org.gone");
        // The null entry is dropped and the - in Old-Tool is removed, since - separates the fields
        // of one app and ; separates apps.
        DeviceUtils.saveAppInfoList("SP_WHITE_APP_LIST", Arrays.asList(camera, null, gone));
        assertEquals("Camera-org.cam.Main-org.cam;OldTool-org.gone.Main-org.gone",
                MMKV.defaultMMKV().decodeString("SP_WHITE_APP_LIST", null));
        // Index 1 is the old tool because the null entry was dropped when saving.
        AppInfo back = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST").get(1);
        assertEquals("OldTool org.gone.Main org.gone", back.appName + " " + back.packageName + " " + back.activityName);
        DeviceUtils.saveAppInfoList("SP_EMPTY", new ArrayList<>());
        // An empty list loads back as null, not as an empty list.
        assertNull(DeviceUtils.loadAppInfoList("SP_EMPTY"));

        // A later start keeps the installed apps only, then goes to the main screen.
        MMKV.defaultMMKV().encode("SP_IS_SHOW_USER_GUIDE", true);
        MMKV.defaultMMKV().encode("SP_IS_FIRST", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The trimming ends later, so the list is polled until only the installed Camera is left,
        // since org.gone is not installed.
        waitFor(() -> DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST").size() == 1);
        assertEquals("Camera", DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST").get(0).appName);
        // peek leaves the intent queued, so started can still consume it below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        started(MainActivity.class);
    }
}
