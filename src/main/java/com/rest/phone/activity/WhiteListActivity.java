/*
 * Lets the user choose whitelisted apps from the launchable apps on the device and returns the
 * choice to the caller. Previously chosen AppInfo entries arrive as a parcelable list under
 * BUNDLE_WHITE_APP_CHOICE; installed apps are then read on a background thread, and the two lists
 * and adapters are built back on the thread that created the Handler. Checking, searching and
 * long-click behaviour live in listener objects that receive this activity and work on its public
 * fields, chiefly whiteAppChoices, installedApps and the adapters. Confirming sorts the choices by
 * name and sends them back with HAS_CHANGED_RESULT_CODE.
 */
package com.rest.phone.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import com.gyf.immersionbar.ImmersionBar;
import app.common.util.AppUtils;
import app.settings.adapter.AppListAdapter;
import app.settings.listener.ApplyListener;
import app.settings.listener.AppListLongClickListener;
import app.settings.listener.SearchWatcher;
import app.settings.listener.WhiteListCheckedListener;
import app.settings.listener.WhiteListLongClickListener;
import app.settings.listener.WhiteListSelectListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhiteListActivity extends BaseActivity {

    final static String BUNDLE_WHITE_APP_CHOICE = "BUNDLE_WHITE_APP_CHOICE";

    /**
     * Set only by the confirm action; leaving through the home button finishes without setting a
     * result.
     */
    public static final int HAS_CHANGED_RESULT_CODE    = 3;

    /**
     * Current selection, seeded from the incoming Intent and returned on confirm.
     */
    public ArrayList<AppInfo> whiteAppChoices = new ArrayList<>();

    public ProgressBar progressBar;
    public RecyclerView installedList;
    /**
     * Stays null until loadInstalledApps finishes; the installed adapter and sortByWhiteState both
     * depend on it.
     */
    public List<AppListAdapter.ListItem> installedApps;

    public RecyclerView whiteList;
    /**
     * Backing list of the chosen-apps adapter; it starts empty here.
     */
    public List<AppListAdapter.ListItem> whiteApps = new ArrayList<>();

    public EditText searchInput;
    public AppListAdapter installedAdapter;
    public AppListAdapter whiteAdapter;
    public RelativeLayout hintLayout;

    @Override
    public int getToolbarTitleRes() {
        return R.string.white_list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_white_list;
    }


    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(true, 0.2f);
        statusBar.statusBarColor(android.R.color.white);
        statusBar.navigationBarDarkIcon(true, 0.2f);
        statusBar.init();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void initListeners() {
        // A missing Intent or extra leaves whiteAppChoices empty, so every app starts unchecked.
        Intent intent = getIntent();
        if (intent != null) {
             ArrayList<AppInfo> appInfoArrayList =intent.getParcelableArrayListExtra(BUNDLE_WHITE_APP_CHOICE);
             if (appInfoArrayList != null) whiteAppChoices.addAll(appInfoArrayList);
        }


        progressBar = (ProgressBar) findViewById(R.id.loading);
        installedList = (RecyclerView) findViewById(R.id.apps_list);
        whiteList = (RecyclerView) findViewById(R.id.choice_list);
        searchInput = (EditText) findViewById(R.id.search_input);
        // The Handler binds to the looper of the thread calling initListeners, so the posted block
        // runs there and may touch views, while the package scan runs on the new thread.
        Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan finishes before the post, since the posted block reads installedApps.
                loadInstalledApps(WhiteListActivity.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        installedList.setLayoutManager(new LinearLayoutManager(WhiteListActivity.this, RecyclerView.VERTICAL, false));
                        installedAdapter = new AppListAdapter(WhiteListActivity.this);
                        installedAdapter.items = installedApps;
                        installedAdapter.setmListener(new WhiteListCheckedListener(WhiteListActivity.this));
                        installedAdapter.setOnLongListener(new AppListLongClickListener(WhiteListActivity.this));
                        installedList.setAdapter(installedAdapter);
                        searchInput.addTextChangedListener(new SearchWatcher(WhiteListActivity.this));

                        whiteList.setLayoutManager(new LinearLayoutManager(WhiteListActivity.this, RecyclerView.VERTICAL, false));
                        whiteAdapter = new AppListAdapter(WhiteListActivity.this);
                        whiteAdapter.items = whiteApps;
                        whiteAdapter.setOnLongListener(new WhiteListLongClickListener(WhiteListActivity.this));
                        whiteAdapter.setmListener(new WhiteListSelectListener(WhiteListActivity.this));
                        whiteList.setAdapter(whiteAdapter);

                        // Runs only after installedAdapter is assigned, because sortByWhiteState
                        // notifies it.
                        sortByWhiteState();
                        installedList.setVisibility(View.VISIBLE);

                        RelativeLayout hintLayout = (RelativeLayout) findViewById(R.id.white_list_hint_layout);

                        // The hint and its permission button appear only when the permission is
                        // needed and not yet granted.
                        if (AppUtils.needsPermission() &&
                                !AppUtils.hasPermission(WhiteListActivity.this)) {
                            hintLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.white_list_btn_permission).setOnClickListener(new ApplyListener(WhiteListActivity.this));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stable partition: checked items move to the front and each group keeps its order, e.g. [A,
     * B✓, C, D✓] becomes [B, D, A, C]; the list is refilled in place because the installed adapter
     * holds this same list object.
     */
    public final void sortByWhiteState() {
        ArrayList<AppListAdapter.ListItem> whiteList = new ArrayList<>();
        ArrayList<AppListAdapter.ListItem> hasNotWhiteList = new ArrayList<>();
        for (AppListAdapter.ListItem item: installedApps) {
            if (item.checked) whiteList.add(item);
            else hasNotWhiteList.add(item);
        }
        installedApps.clear();
        installedApps.addAll(whiteList);
        installedApps.addAll(hasNotWhiteList);
        installedAdapter.notifyDataSetChanged();
    }


    public static void loadInstalledApps(WhiteListActivity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities in the launcher category are listed, sorted by their display label.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        ArrayList<AppListAdapter.ListItem> allPackages = new ArrayList<>();

        for (ResolveInfo ri : apps) {
            String activityName = ri.activityInfo.name;
            String packageName = ri.activityInfo.packageName;
            String title = ri.loadLabel(pm).toString();
            Log.i("信息",title+":"+activityName+": "+packageName);
            AppInfo appInfo = new AppInfo(title, activityName, packageName);
            AppListAdapter.ListItem listItem = new AppListAdapter.ListItem();
            listItem.info =appInfo;
            listItem.checked = false;
            // An item is checked when any passed-in choice's activityName equals this app's
            // package name; the first match ends the search.
            for (AppInfo info: activity.whiteAppChoices) {
                if (info.activityName.equals(packageName)) {
                    listItem.checked = true;
                    break;
                }
            }
            // Entries whose activityName equals this application's own package name are left out.
            if (!listItem.info.activityName.equals(activity.getPackageName())) allPackages.add(listItem);
        }
        // Assigned in one step at the end, so the posted UI block sees the finished list.
        activity.installedApps = allPackages;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_white_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen without a result, discarding changes.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_ok) {
            // Sorting by collated name hands the caller a locale-aware order.
            Collections.sort(whiteAppChoices, new NameComparator());
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(BUNDLE_WHITE_APP_CHOICE, whiteAppChoices);
            setResult(HAS_CHANGED_RESULT_CODE, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the permission is granted, the apply button is disabled and relabelled to show it
        // has been requested.
        if (
                AppUtils.needsPermission() &&
                AppUtils.hasPermission(this)) {
            Button applyBtn = (Button) findViewById(R.id.white_list_btn_permission);
            applyBtn.setEnabled(false);
            applyBtn.setText("已申请");
        }
        // The long-click flag is read only when the permission is needed and granted; otherwise it
        // stays false, so the hint stays visible whenever the permission is needed.
        boolean hasLongClick = false;
        if (AppUtils.needsPermission() && AppUtils.hasPermission(this)) {
            hasLongClick = MMKV.defaultMMKV().decodeBool("SP_WHITE_LIST_HAS_LONG_CLICK", false);
        }
        this.hintLayout = (RelativeLayout) findViewById(R.id.white_list_hint_layout);
        int hintVisible;
        if (AppUtils.needsPermission() && !hasLongClick) {
            hintVisible = View.VISIBLE;
        } else {
            hintVisible = View.GONE;
        }
        hintLayout.setVisibility(hintVisible);
    }


    /**
     * Raw Comparator over AppInfo that compares appName through collation keys from the
     * default-locale Collator, so order follows language rules rather than char codes; an argument
     * that is not an AppInfo throws ClassCastException.
     */
    public class NameComparator implements Comparator {
        public Collator collator = Collator.getInstance();

        /*
         *  降序的话，前后交换比较参数
         *  compare(T o1, T o2)
         *  o1 < o2，返回负值，
         *  o1 = o2，返回0；
         *  o1 > o2，返回正值
         */
        @Override
        public int compare(Object o1, Object o2) {
            AppInfo info1 = (AppInfo) o1;
            AppInfo info2 = (AppInfo) o2;

            return collator.getCollationKey(info1.appName).compareTo(collator.getCollationKey(info2.appName));
        }
    }
}
