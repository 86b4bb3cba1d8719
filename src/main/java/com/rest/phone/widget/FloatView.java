package com.rest.phone.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.ProjectApplication;
import com.rest.phone.R;
import com.rest.phone.entity.AppInfo;
import com.tencent.mmkv.MMKV;

import app.shared.core.ActivityStackManager;
import app.shared.core.ActivityStackManager.ActivityStackHolder;
import app.settings.adapter.AppPickAdapter;
import app.card.CardEdgeStyle;
import app.card.CardItemDecoration;
import app.card.CardLayoutSpec;
import app.ui.AppListCallback;
import app.ui.FloatHideDelayedRunnable;
import app.ui.FloatHideRunnable;
import app.ui.OpenDialerRunnable;
import app.ui.OpenMessagingRunnable;
import app.ui.ViewLongClickListener;
import app.ui.WallpaperBlurTask;
import app.util.DeviceUtils;
import app.common.util.AppUtils;
import util.task.AsyncTasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class FloatView extends FrameLayout implements View.OnClickListener {


    public TextView clockText;
    public TextView dateText;
    public TextView elapsedText;
    public WindowManager.LayoutParams windowParams;
    public WindowManager windowManager;
    public int lockScreenMode;
    public TextView batteryText;
    public TextView hintText;
    public Context appContext;
    public ImageView backgroundView;
    public BatteryReceiver batteryReceiver;
    public RecyclerView appRecycler;
    public PackageManager packageManager;

    public FloatView(Context context) {
        super(context);
        appContext = context;
        packageManager = context.getPackageManager();
        lockScreenMode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        windowParams = new WindowManager.LayoutParams();
        if (lockScreenMode == 0) {
            if (android.os.Build.VERSION.SDK_INT > 25) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            //是否设置了锁屏密码
            if (MMKV.defaultMMKV().decodeBool("SP_IS_SET_PASSWD_UNLOCK", false)) {
                windowParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        windowParams.format = 1;
        int flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.flags = flags;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        windowParams.systemUiVisibility = uiOptions;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        int statusbarHeight = DeviceUtils.getStatusBarHeight(context);
        windowParams.x = 0;
        windowParams.y = -statusbarHeight;
        Display d = windowManager.getDefaultDisplay();
        Point p = new Point();
        d.getRealSize(p);
        int screenWidth = p.x;
        int screenHeight = p.y;
        windowParams.width = screenWidth;
        windowParams.height = screenHeight + statusbarHeight;
        View view = LayoutInflater.from(context).inflate(R.layout.view_cover, null);
        batteryText = view.findViewById(R.id.percent);
        hintText = view.findViewById(R.id.hint);
        clockText = view.findViewById(R.id.time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//设置时间格式
        clockText.setText(sdf.format(new Date()));
        clockText.setOnLongClickListener(new ViewLongClickListener(view));
        dateText = view.findViewById(R.id.date);
        Date now = new Date();
        //设置时间格式
        sdf = new SimpleDateFormat("MM月dd日 EEEE");
        dateText.setText(sdf.format(now));
        int mThemeIndex = MMKV.defaultMMKV().decodeInt("SP_THEME_INDEX", 0);

        backgroundView = view.findViewById(R.id.imageView2);
        if (mThemeIndex == 0) {//默认壁纸
            AsyncTasks.execute(new WallpaperBlurTask(this));
        } else if (mThemeIndex == -1) {//自定义图片
            String wallpaperPath = MMKV.defaultMMKV().decodeString("SP_WALLPAPER_CUSTOM_PATH", "");
            if (new File(wallpaperPath).exists()) {
                Bitmap bm = null;
                try (FileInputStream in = new FileInputStream(wallpaperPath)) {
                    bm = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bm != null) {
                    backgroundView.setImageBitmap(bm);
                } else {
                    view.setBackgroundColor(getResources().getColor(android.R.color.black));
                }
            } else {
                view.setBackgroundColor(getResources().getColor(android.R.color.black));
            }
        } else {
            int drawbleId = context.getResources().getIdentifier("bg_s_" + mThemeIndex, "drawable", context.getPackageName());
            backgroundView.setImageResource(drawbleId);
        }
        PayKeyboard keyboard = view.findViewById(R.id.keyboard);
        keyboard.setInputListener(this::onPasswordInput);

        keyboard.setTitleListener(() -> {
            keyboard.setVisibility(GONE);
        });
        boolean whiteEnabled = MMKV.defaultMMKV().decodeBool("SP_WHITE_LIST_SWITCH", false);
        if (whiteEnabled) {
            view.findViewById(R.id.view001).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.view001).setVisibility(GONE);
        }

        elapsedText = view.findViewById(R.id.elapsed);
        view.findViewById(R.id.call).setOnClickListener(this);
        view.findViewById(R.id.message).setOnClickListener(this);
        ImageView appIcon = view.findViewById(R.id.app_list);
        appIcon.setOnClickListener(this);
        ArrayList<AppInfo> applist = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST_SHOW");
        if (applist == null || applist.size() <= 0) {
            appIcon.setClickable(false);
            appIcon.setAlpha(0.5F);
        } else {
            appIcon.setClickable(true);
            appIcon.setAlpha(1F);
            appRecycler = view.findViewById(R.id.recycle_view);
            GridLayoutManager mLinearLayoutManager = new GridLayoutManager(context, 3);
            appRecycler.setLayoutManager(mLinearLayoutManager);
            appRecycler.addItemDecoration(new AppGridItemDecoration(context));
            AppPickAdapter adapter = new AppPickAdapter(context, applist);
            appRecycler.setAdapter(adapter);
            adapter.setmListener(new AppListCallback(this, applist, context));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addView(view);
        windowManager.addView(this, windowParams);

        //注册监听电量变化的广播
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);
        BatteryManager batteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        int power = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        batteryText.setText(power + "%");
    }

    public static void openMessagingFromView(FloatView view) {
        view.openMessaging();
    }

    public static void openDialerFromView(FloatView view) {
        view.openDialer();
    }

    /**
     * 显示密码键盘
     */
    public static boolean showKeyboard(View root, View clicked) {
        ((PayKeyboard) root.findViewById(R.id.keyboard)).setVisibility(View.VISIBLE);
        return false;
    }


    /**
     * 解锁本应用所属的任务栈，使得退后台时可以处于后台
     */
    public final void exitLockTask() {
        boolean isInLockTaskMode;

        int mode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE", 1);
        if (mode != 0) {
            return;
        }
        ActivityStackManager mActivityStackManager = ActivityStackHolder.INSTANCE;
        Activity topActivity;
        Stack<Activity> stack = mActivityStackManager.activityStack;
        if (stack != null && stack.size() > 0) {
            topActivity = mActivityStackManager.activityStack.peek();
        } else {
            topActivity = null;
        }
        if (topActivity != null) {
            ActivityManager am = (ActivityManager) ProjectApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                isInLockTaskMode = am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
            } else {
                isInLockTaskMode = am.isInLockTaskMode();
            }

            if (isInLockTaskMode) {
                topActivity.stopLockTask();
            }
        }
    }

    /**
     * 从窗口移除
     */
    public void removeFromWindow() {
        try {
            windowParams.width = 0;
            windowParams.height = 0;
            windowManager.updateViewLayout(this, windowParams);
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {

        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }

    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            windowParams.alpha = 1F;
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    public void onPasswordInput(Object[] password) {
        if (password == null || password.length != 6) {
            return;
        }
        StringBuffer strBuffer = new StringBuffer();
        for (Object part : password) {
            strBuffer.append(part);
        }
        if (strBuffer.toString().equals("181319")) {
            String versionCode = AppUtils.getVersionCode();
            int forceStopTimes = MMKV.defaultMMKV().decodeInt(versionCode + "SP_FOCRE_STOP_TIMES", 2);
            if (forceStopTimes > 0) {
                MMKV.defaultMMKV().encode(versionCode + "SP_FOCRE_STOP_TIMES", --forceStopTimes);
                Intent mIntent = new Intent("ACTION_STOP_COVER_VIEW");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(mIntent);
            }
        }

    }


    public final void openDialer() {
        try {
            //获取拨号应用的包名
            String defaultDialerPkgName = getDiallerPackageName();

            if (defaultDialerPkgName != null && packageManager.getLaunchIntentForPackage(defaultDialerPkgName) != null) {
                Intent intent = packageManager.getLaunchIntentForPackage(defaultDialerPkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } else {
                //使用系统默认服务
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getDiallerPackageName() {
        String pkgName = null;
        //获取系统设备的所有拨号的应用
        List<ResolveInfo> info = packageManager.queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0);
        if (info.size() > 0) {
            //获取其中一款拨号应用的的包名
            pkgName = info.get(0).activityInfo.packageName;
        }
        return pkgName;
    }

    public final void openMessaging() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新时间
    public void updateTime(long currentTime) {
        if (elapsedText == null) {
            return;
        }
        String text = AppUtils.formatDuration(currentTime);
        if (!elapsedText.getText().toString().equals(text)) {
            elapsedText.setText(text);
        }
        if (clockText != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//设置时间格式
            clockText.setText(sdf.format(new Date()));
        }
        if (dateText != null) {
            Date now = new Date();
            //设置时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 EEEE");
            dateText.setText(sdf.format(now));
        }
    }

    public long lastTick = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                hintText.setText("即将打开：电话本");
                hintText.setVisibility(View.VISIBLE);
                if (lockScreenMode == 0) {
                    exitLockTask();
                    OpenDialerRunnable r = new OpenDialerRunnable(this);
                    AsyncTasks.postDelayed(r, 1000);
                } else {
                    openDialer();
                }
                AsyncTasks.postDelayed(new FloatHideDelayedRunnable(this), 1500);
                break;
            case R.id.message:
                hintText.setText("即将打开：短信");
                hintText.setVisibility(View.VISIBLE);
                if (lockScreenMode == 0) {
                    exitLockTask();
                    OpenMessagingRunnable m = new OpenMessagingRunnable(this);
                    AsyncTasks.postDelayed(m, 1000);
                } else {
                    openMessaging();
                }
                AsyncTasks.postDelayed(new FloatHideRunnable(this), 1500);
                break;
            case R.id.app_list:
                if (appRecycler == null) {
                    return;
                }
                if (appRecycler.getVisibility() == VISIBLE) {
                    appRecycler.setVisibility(INVISIBLE);
                } else {
                    appRecycler.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /*
    横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Sized as when built: the whole screen and the status bar it starts above
        windowParams.width = metrics.widthPixels;
        windowParams.height = metrics.heightPixels + DeviceUtils.getStatusBarHeight(appContext);

        windowManager.updateViewLayout(this, windowParams);
    }
    @Override
    public void onDetachedFromWindow() {
        appContext.unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }
    //广播接收者
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取当前电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            //电量的总刻度
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            //把它转成百分比
            int per = (int) (((float) level / scale) * 100);
            batteryText.setText(per + "%");
        }
    }

    public class AppGridItemDecoration extends CardItemDecoration {

        public AppGridItemDecoration(Context context) {
            super(context);
        }

        @Override
        public CardLayoutSpec getLayoutSpec(int index) {
            CardEdgeStyle topEdge =  new CardEdgeStyle(true, 0, 5, 0, 0);
            CardEdgeStyle bottomEdge =  new CardEdgeStyle(true, 0, 5, 0, 0);
            CardEdgeStyle rightEdge =  new CardEdgeStyle(true, 0, 5, 0, 0);
            CardEdgeStyle leftEdge =  new CardEdgeStyle(true, 0, 5, 0, 0);
            return new CardLayoutSpec(bottomEdge, rightEdge, topEdge, leftEdge);
        }
    }
}
