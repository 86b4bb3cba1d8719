/*
 * When this layout loses window focus, it checks whether the foreground package is
 * com.android.systemui. It also reads, from usage events of the last hour, the class name of the
 * last screen moved to the foreground. When that class is one of the listed names, it collapses
 * the status bar and launches the home screen. Without usage-stats permission the class name stays
 * null and nothing happens.
 */
package com.rest.phone.widget;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.rest.phone.ProjectApplication;

import app.util.DeviceUtils;
import app.foreground.checker.ForegroundAppChecker;
import app.common.util.AppUtils;

import java.util.HashMap;

public class FloatRootView extends RelativeLayout {
    public FloatRootView(Context context) {
        super(context);
    }

    public FloatRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        new HashMap<>();
        Handler handler = new Handler(Looper.getMainLooper());
        // Gets the package name of the app currently in front from ForegroundAppChecker.
        String packageName = new ForegroundAppChecker().getForegroundApp(ProjectApplication.appContext);
        String className = null;
        if (AppUtils.hasUsageStatsPermission(ProjectApplication.appContext)) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ProjectApplication.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long ts = System.currentTimeMillis();
            // 取最近一小时内最后切到前台的界面
            UsageEvents usageEvents = usageStatsManager.queryEvents(ts - 60 * 60 * 1000, ts);
            UsageEvents.Event event = new UsageEvents.Event();
            // Events come back oldest first, so the loop leaves the class of the most recent
            // MOVE_TO_FOREGROUND event.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    className = event.getClassName();
                }
            }
        }
        Log.i("测试", "packageName: " + packageName + "-className:" + className);
        // 状态栏被下拉时收起状态栏并回到桌面
        if (!hasWindowFocus && "com.android.systemui".equals(packageName) && className != null){
            if (className.equals("com.android.systemui.statusbar.phone.PhoneStatusBa\u200c\u200br$ExpandedDialog")
                    || className.equals("android.widget.FrameLayout")
                    || className.equals("com.android.systemui.statusbar.StatusBarSe\u200c\u200brvice$ExpandedDialog")) {
                DeviceUtils.collapseStatusBar(getContext());
                Context context = getContext();
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK is set because the view's context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }

    }
}
