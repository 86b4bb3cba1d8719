/*
 * Runs the focus cover from an accessibility service. Local broadcasts start, show, hide and stop
 * a FloatView over the screen while a countdown runs, and launch apps from it. Starting builds a
 * package whitelist, listens for call state and home/recent keys, and saves the session length.
 * Stopping saves a FocusRecord, clears the stored counters, removes the view and listeners, and
 * starts TimingTaskCheckService. While a cover exists, a notification shade opening or a home or
 * recent key press sends the user back home and re-shows the cover. Commands are only received
 * after onCreate registers commandReceiver.
 */
package com.rest.phone.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rest.phone.ProjectApplication;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.entity.FocusRecord;
import com.rest.phone.widget.FloatView;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;
import util.task.AsyncTasks;
import app.foreground.checker.ForegroundAppChecker;
import app.rest.phone.HomeWatcher;
import app.rest.phone.ScreenListener;
import app.service.AliCallStateListener;
import app.service.AliCountdownTimer;
import app.service.SaveFocusTask;
import app.ringtone.RingtonePlayer;
import app.timer.TickCountdown;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AliAccessibilityService extends AccessibilityService implements HomeWatcher.OnHomePressedListener ,ScreenListener.ScreenStateListener {
	
	public FloatView floatView;
	/**
	 * Packages are added at each cover start: dialer apps, fixed system packages and the user's
	 * whitelist. The set is never cleared in this class, so entries from earlier starts remain.
	 */
	public Set<String> whitelistPackages = new HashSet<>();
	public TickCountdown countDownTimer;
	public ForegroundAppChecker foregroundDetector = new ForegroundAppChecker();
	public PackageManager packageManager;
	public HomeWatcher homeKeyWatcher;
	/**
	 * Wall-clock time at which the current cover started; stopCover subtracts it from the stop
	 * time to build the FocusRecord.
	 */
	public long startTime;
	public boolean inCall = false;

	public PhoneStateListener phoneStateListener;
	public TelephonyManager telephonyManager;
	
	
	/**
	 * Registered through LocalBroadcastManager in onCreate, so it only receives broadcasts sent
	 * inside this app's process, such as BootReceiver's ACTION_START_COVER_VIEW.
	 */
	public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_START_COVER_VIEW")) {
				packageManager = getPackageManager();
				// Every activity that answers ACTION_DIAL is whitelisted, whichever dialer the
				// device uses.
				List<ResolveInfo> list = packageManager.queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0);
				int size =  list.size();
				for (int i =0 ; i < size; i++) {
					ResolveInfo resolveInfo = list.get(i);
					String whitePackageName = resolveInfo.activityInfo.packageName;
					if (whitePackageName != null && !whitelistPackages.contains(whitePackageName)) {
						whitelistPackages.add(resolveInfo.activityInfo.packageName);
					}
				}

				whitelistPackages.add("com.android.mms");
				whitelistPackages.add("com.android.server.telecom");
				whitelistPackages.add("com.android.phone");
				whitelistPackages.add("com.android.systemui");

				//免打扰白名单
				ArrayList<AppInfo> mWhiteList = DeviceUtils.loadAppInfoList("SP_WHITE_APP_LIST_SHOW");
				if (mWhiteList != null){
					int mWhiteSize = mWhiteList.size();
					for (int wh = 0; wh < mWhiteSize; wh++){
						whitelistPackages.add(mWhiteList.get(wh).activityName);
					}
				}

				registerPhoneStateListener();

				startTime = System.currentTimeMillis();
				// The HomeWatcher gets this service as its listener, which routes key presses to
				// onHomeKey and onRecentKey. It holds a receiver that stopCover and onDestroy
				// unregister.
				homeKeyWatcher = new HomeWatcher(AliAccessibilityService.this,AliAccessibilityService.this);

				floatView = new FloatView(AliAccessibilityService.this);
				if (floatView != null) {
					floatView.show();
					// SP_COUNTER_TIME holds the session length. Copying it to SP_COUNTER_TIME_LESS
					// lets BootReceiver restart the cover after a reboot, until stopCover sets
					// both keys back to 0.
					long counterTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME",0L);
					//保存实时的计时数据
					MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS",counterTime);
					// The countdown is given the session length twice and a 1000 ms interval; the
					// length is 0 when SP_COUNTER_TIME is unset.
					countDownTimer = new AliCountdownTimer(AliAccessibilityService.this,counterTime, 1000, counterTime);
					countDownTimer.start();
				}
			} else if (action.equals("ACTION_HIDE_COVER_VIEW")) {
				if (floatView != null) {
					floatView.hide();
				}
			} else if (action.equals("ACTION_SHOW_COVER_VIEW")) {
				if (floatView != null) {
					floatView.show();
				}
			} else if (action.equals("ACTION_STOP_COVER_VIEW")) {
				stopCover(AliAccessibilityService.this);
			} else if ("ACTION_LAUNCHER_APP".equals(action)){
				String pkgName = intent.getStringExtra("BUNDLE_PKG_NAME");
				String actName = intent.getStringExtra("BUNDLE_ACT_NAME");
				AppUtils.launchApp(AliAccessibilityService.this,pkgName,actName);
			}
		}
	};


	//停止遮罩 (当集中结束后)
	public static void stopCover(AliAccessibilityService target) {
		// Static and acting on target, so the teardown reads and clears that instance's fields.
		// The ringtone plays on a background task only when AppUtils allows sound and the
		// SP_PLAY_SOUND setting, true by default, is on.
		boolean playSound =  MMKV.defaultMMKV().decodeBool("SP_PLAY_SOUND",true);
		if (AppUtils.canPlaySound() && playSound){
			AsyncTasks.execute(AliAccessibilityService::playRingtone);
		}

		long endTime = System.currentTimeMillis();
		long startTime = target.startTime;
		FocusRecord record = new FocusRecord();
		record.name = "默认";
		record.startTime = startTime;
		record.endTime = endTime;
		// useTime is the elapsed wall time. For example, a cover started at 10:00:00 and stopped
		// at 10:25:00 records 1,500,000 ms. SaveFocusTask writes the record off the calling
		// thread.
		record.useTime = record.endTime - record.startTime;
		record.state = 1;
		AsyncTasks.execute(new SaveFocusTask(target,record));

		//保存时间清零
		MMKV.defaultMMKV().encode("SP_COUNTER_TIME", 0L);
		// With SP_COUNTER_TIME_LESS also at 0, BootReceiver no longer restarts the cover after a
		// reboot.
		MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);


		if (target.floatView != null) {
			target.floatView.hide();
		}
		if (target.countDownTimer != null) {
			target.countDownTimer.pause();
		}

		if (target.countDownTimer != null) {
			target.countDownTimer.pause();
		}
		if (target.floatView != null) {
			target.floatView.removeFromWindow();
		}
		// With floatView null, later accessibility events and key presses no longer re-show the
		// cover, and the next ACTION_START_COVER_VIEW builds a fresh one.
		target.floatView = null;

		if (target.telephonyManager != null){
			target.telephonyManager.listen(target.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		if (target.homeKeyWatcher != null){
			BroadcastReceiver homeReceiver = target.homeKeyWatcher.receiver;
			if (homeReceiver != null){
				target.homeKeyWatcher.context.unregisterReceiver(homeReceiver);
				// Nulling the receiver keeps onDestroy from unregistering it a second time, which
				// would throw IllegalArgumentException.
				target.homeKeyWatcher.receiver = null;
			}
		}

		//如果限时使用服务打开了，当集中结束了应该要关闭集中启动定时服务lo
		if (DeviceUtils.isServiceRunning(target,TimingTaskService.class)){
			Intent f = new Intent(target,TimingTaskService.class);
			target.stopService(f);
		}

		//重新检查时间段是否到??
		Intent intent = new Intent(target,TimingTaskCheckService.class);
		// TimingTaskCheckService is started after every stop, whether or not TimingTaskService was
		// running.
		target.startService(intent);

	}

	
	public static void playRingtone(){
		// RingtonePlayer takes its context from a static field, which is set here to the
		// application instance before playing.
		RingtonePlayer.context = ProjectApplication.instance;
		RingtonePlayer.instance.play();
	}
	
	
	public final void goHome(){
		Intent intent= new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is required to start an activity from a service context. The intent opens
		// whichever launcher handles the home category.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Events without a package or class name are dropped, since both are compared as strings
		// below.
		if(event == null){
			return;
		}
		if(event.getPackageName() == null)
			return;
		
		if (event.getClassName() == null)
			return;
		int eventType = event.getEventType();
		String packageName = event.getPackageName().toString();
		String className = event.getClassName().toString();
		// 下拉了通知栏：收起通知栏，回到桌面并重新显示遮罩
		if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && "com.android.systemui".equals(packageName)
				&& ("com.android.systemui.statusbar.phone.PhoneStatusBar$ExpandedDialog".equals(className)
				|| "android.widget.FrameLayout".equals(className)
				|| "com.android.systemui.statusbar.StatusBarService$ExpandedDialog".equals(className)) && floatView != null) {
			// The android.widget.FrameLayout case matches any such window from the systemui
			// package. Nothing happens while no cover exists.
			DeviceUtils.collapseStatusBar(this);
			this.goHome();
			floatView.show();
		}
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_START_COVER_VIEW");
		filter.addAction("ACTION_STOP_COVER_VIEW");
		filter.addAction("ACTION_SHOW_COVER_VIEW");
		filter.addAction("ACTION_HIDE_COVER_VIEW");
		filter.addAction("ACTION_LAUNCHER_APP");
		// All five cover commands arrive through this local registration; onDestroy removes it.
		LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);

		screenWatcher = new ScreenListener(this);
		screenWatcher.listener = this;
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_SCREEN_ON);
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        filter1.addAction(Intent.ACTION_USER_PRESENT);
		ScreenListener el = screenWatcher;
		// Screen on, screen off and user-present broadcasts use a system registration on the
		// ScreenListener's context, which onDestroy unregisters on that same context.
		el.context.registerReceiver(el.receiver, filter1);
		PowerManager pm = (PowerManager) el.context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if (isScreenOn) {
			ScreenListener.ScreenStateListener screenListener = el.listener;
			if (screenListener != null) {
			}
		} else {
			ScreenListener.ScreenStateListener screenListener2 = el.listener;
			if (screenListener2 != null) {
			}
		}
	}

	public ScreenListener screenWatcher;
	@Override
	public void onDestroy() {
		if (commandReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		}

		ScreenListener el = screenWatcher;
		if (el != null) {
			el.context.unregisterReceiver(el.receiver);
		}
		// A session still showing loses its cover, call listener and home-key receiver with the service
		if (floatView != null) {
			floatView.removeFromWindow();
			floatView = null;
		}
		if (countDownTimer != null) {
			countDownTimer.pause();
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// A receiver that stopCover has already set to null is skipped, so it is never
		// unregistered twice.
		if (homeKeyWatcher != null && homeKeyWatcher.receiver != null) {
			homeKeyWatcher.context.unregisterReceiver(homeKeyWatcher.receiver);
			homeKeyWatcher.receiver = null;
		}


		super.onDestroy();
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();

	}

	@Override
	public void onInterrupt() {
		
	}

	@Override
	public void onHomeKey() {
		// A home or recent press during a session sends the user to the launcher and raises the
		// cover again. With no cover, only goHome runs.
		this.goHome();
		if (floatView != null){
			floatView.show();
		}
	}

	@Override
	public void onRecentKey() {
		this.goHome();
		if (floatView != null){
			floatView.show();
		}
	}
	
	//开启监听手机状态
	void registerPhoneStateListener(){
		// AliCallStateListener is given this service. The LISTEN_CALL_STATE registration is
		// cancelled with LISTEN_NONE in stopCover and onDestroy.
		phoneStateListener = new AliCallStateListener(this);
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
}
