/*
 * Base screen for the app's activities: onCreate inflates the subclass layout, tints the status
 * bar, then runs the hooks initViews, toolbar setup, initListeners and loadData in that fixed
 * order. Each resume reapplies a stored exclude-from-recents switch to the app's task, and the
 * toolbar's up arrow closes the screen.
 */
package com.rest.phone.base;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rest.phone.R;
import com.tencent.mmkv.MMKV;

import es.dmoral.toasty.Toasty;

import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId(); // 获取布局资源ID

    /**
     * Subclasses return true to have onCreate look for the toolbar with id last_toolbar_one in
     * their layout; the default false leaves the action bar untouched.
     */
    public boolean hasToolbar() {
        return false;
    }

    public boolean isToolbarTitleVisible() { return true; }

    public int getToolbarTitleRes() {
        return R.string.app_name;
    }

    public void initViews() {
        // 由子类实现
    }

    public void initListeners() {
        // 由子类实现
    }

    public void loadData() {
        // 由子类实现
    }

    public void initStatusBar() {
        // 设置状态栏颜色
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarColor(R.color.primary_blue_color);
        statusBarHelper.init();
    }

    public void showToast(String msg) {
        Toasty.normal(this, msg).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the status bar and initViews so that views looked up in those
        // hooks already exist.
        setContentView(getLayoutId());
        initStatusBar();
        // 初始化视图
        initViews();

        // 设置Toolbar
        if (hasToolbar()) {
            Toolbar toolbar = findViewById(R.id.last_toolbar_one);
            // A layout without this toolbar id is skipped silently, even when hasToolbar returns
            // true.
            if (toolbar != null) {
                // 设置标题
                if (isToolbarTitleVisible()) {
                    toolbar.setTitle(getToolbarTitleRes());
                } else {
                    toolbar.setTitle("");
                }

                setSupportActionBar(toolbar);

                // 显示返回按钮
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // 设置监听器
        initListeners();

        // 加载初始数据
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyExcludeFromRecents();
    }

    /**
     * Reads the boolean stored under SP_EXCLUDE_FROM_RECENTS in the default MMKV store and applies
     * it to the first task from getAppTasks. With no service or no tasks it does nothing.
     */
    public void applyExcludeFromRecents() {
        // 读取开关，默认 false
        boolean exclude = MMKV.defaultMMKV().decodeBool("SP_EXCLUDE_FROM_RECENTS", false);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am == null) return;
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && tasks.size() > 0) {
            tasks.get(0).setExcludeFromRecents(exclude);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, so tapping it finishes this
        // screen; other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            // 点击返回按钮时关闭Activity
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
