/*
 * Runs the focus cover as a foreground service. Each start command puts up a new FloatView and
 * countdown. onCreate shows an ongoing notification, builds the package whitelist and listens for
 * call state. updateCoverVisibility weighs the foreground app against the whitelist and inCall to
 * show or hide the cover, and home or recent key presses send the user home and re-show it.
 * Teardown is split in two: stopCover, reached by a local ACTION_STOP_COVER_VIEW broadcast, saves
 * a FocusRecord, clears the stored counters and calls stopSelf. onDestroy then removes the view,
 * notification and listeners and starts TimingTaskCheckService.
 */
package com.rest.phone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rest.phone.ProjectApplication;
import com.rest.phone.R;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.entity.AppInfo;
import com.rest.phone.entity.FocusRecord;
import com.rest.phone.widget.FloatView;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;
import util.task.AsyncTasks;
import app.foreground.checker.ForegroundAppChecker;
import app.rest.phone.HomeWatcher;
import app.service.FloatCallStateListener;
import app.service.FloatCountdownTimer;
import app.service.FloatSaveFocusTask;
import app.ringtone.RingtonePlayer;
import app.timer.TickCountdown;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FloatViewService extends Service implements HomeWatcher.OnHomePressedListener{
	
	public FloatView floatView;
	/**
	 * Filled once in onCreate from dialer apps, fixed system packages and the user's whitelist,
	 * and read by updateCoverVisibility.
	 */
	public Set<String> whitelistPackages = new HashSet<>();
	public TickCountdown countDownTimer;
	public ForegroundAppChecker foregroundDetector = new ForegroundAppChecker();
	public PackageManager packageManager;
	public HomeWatcher homeKeyWatcher;
	public NotificationManager notificationManager;
	public long startTime;

	public PhoneStateListener phoneStateListener;
	public TelephonyManager telephonyManager;
	
	/**
	 * While true, updateCoverVisibility hides the cover whatever app is in front.
	 */
	public boolean inCall = false;
	
	/**
	 * ACTION_STOP_COVER_VIEW and the cover's ACTION_LAUNCHER_APP are handled here, by local broadcast.
	 */
	public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_STOP_COVER_VIEW")) {
				stopCover(FloatViewService.this);
			} else if ("ACTION_LAUNCHER_APP".equals(action)) {
				AppUtils.launchApp(FloatViewService.this, intent.getStringExtra("BUNDLE_PKG_NAME"), intent.getStringExtra("BUNDLE_ACT_NAME"));
			} 
		}
	};
	
	/**
	 * The view is only hidden here. Removing it from the window and all unregistering happen in
	 * onDestroy once the service is destroyed after stopSelf.
	 */
	public static void stopCover(FloatViewService target) {
		boolean playSound =  MMKV.defaultMMKV().decodeBool("SP_PLAY_SOUND",true);
		if (AppUtils.canPlaySound() && playSound){
			AsyncTasks.execute(FloatViewService::playRingtone);
		}

		long endTime = System.currentTimeMillis();
		long startTime = target.startTime;
		FocusRecord record = new FocusRecord();
		record.name = "默认";
		record.startTime = startTime;
		record.endTime = endTime;
		// For example, a session started at 09:00:00 and stopped at 09:45:00 gives a useTime of
		// 2,700,000 ms. FloatSaveFocusTask stores the record on a background task.
		record.useTime = record.endTime - record.startTime;
		record.state = 1;
		AsyncTasks.execute(new FloatSaveFocusTask(target,record));

		//保存时间清零
		MMKV.defaultMMKV().encode("SP_COUNTER_TIME", 0L);
		// With both counters at 0, BootReceiver does not restart a session after a reboot.
		MMKV.defaultMMKV().encode("SP_COUNTER_TIME_LESS", 0L);


		if (target.floatView != null) {
			target.floatView.hide();
		}
		if (target.countDownTimer != null) {
			target.countDownTimer.pause();
		}

		target.stopSelf();
	}
	
	public static void playRingtone(){
		RingtonePlayer.context = ProjectApplication.instance;
		RingtonePlayer.instance.play();
	}

	@Override
	public void onHomeKey() {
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
	
	public final void goHome(){
		Intent intent= new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	//动态遮罩
	public final void updateCoverVisibility() {
		if (floatView == null) {
			return;
		}
		String fore = foregroundDetector.getForegroundApp(this);
		//防止用户硬切换到"设置"时,直接跳回主页。
		if ("com.android.settings".equals(fore)) {
			floatView.show();
			goHome();
			return;
		}

		// A null answer from the checker leaves the cover as it was.
		if (fore != null) {
			// The cover shows unless the foreground app is whitelisted or inCall is set.
			if (!whitelistPackages.contains(fore) && !inCall) {
				floatView.show();
			} else {
				// For example, com.android.phone, added in onCreate, hides the cover, while any
				// app outside the set shows it.
				floatView.hide();
			}
		}
	}

	/**
	 * LocalBinder has no members, so a bound client gains no access to the service through it.
	 * onBind returns a new one for each bind.
	 */
	public class LocalBinder extends Binder {
		
	}
	
	@Override
	public IBinder onBind(Intent p1){
		return new LocalBinder();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_STOP_COVER_VIEW");
		filter.addAction("ACTION_LAUNCHER_APP");
		LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);

		Intent notificationIntent = new Intent(this,MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int requestCode = 0;
		int flags = PendingIntent.FLAG_UPDATE_CURRENT ;
		// FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent with request code 0.
		// Tapping the notification opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, notificationIntent, flags);
		notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		
		Notification notification;
		String CHANNEL_ONE_ID = "rest_foreground";
		// From Android O a notification must name a channel, so the low-importance channel is
		// created first. Creating it again with the same id does not add a duplicate.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, "Foreground Notification for rest", NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setDescription("Channel for showing foreground/persistent notifications");
			notificationManager.createNotificationChannel(notificationChannel);
			notification = new Notification.Builder(this,CHANNEL_ONE_ID)
				.setContentTitle(getString(R.string.notify_focus_title))
				.setContentText(getString(R.string.notify_focus_text))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(false)
				.setOngoing(true)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.setLocalOnly(true)
				.setOnlyAlertOnce(true)
				.setWhen(System.currentTimeMillis())
				.build();

				} else {

					notification = new Notification.Builder(this)
				.setContentTitle(getString(R.string.notify_focus_title))
				.setContentText(getString(R.string.notify_focus_text))
					.setWhen(System.currentTimeMillis())
				.setAutoCancel(false)
				.setOngoing(true)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.setLocalOnly(true)
				.setOnlyAlertOnce(true)
				.setWhen(System.currentTimeMillis())
				.build();
				}
		
		// FLAG_NO_CLEAR keeps the notification from being removed when the user clears all
		// notifications.
		notification.flags |= Notification.FLAG_NO_CLEAR;


		// Calling startForeground in onCreate satisfies the foreground requirement after
		// BootReceiver's startForegroundService. The id 8191 is shared with the notify call.
		startForeground(8191, notification);
		notificationManager.notify(8191 , notification) ;
		
		packageManager = getPackageManager();
		// Every activity that answers ACTION_DIAL is whitelisted, whichever dialer the device
		// uses.
		for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0)) {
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
				// User entries are added by their activityName field; a null stored list adds
				// none.
				whitelistPackages.add(mWhiteList.get(wh).activityName);
			}
		}

		registerPhoneStateListener();
	}
	
	
	@Override
	public void onDestroy()
	{
		if (commandReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		}
		
		
		if (countDownTimer != null) {
			countDownTimer.pause();
		}
		
		if (floatView != null) {
			floatView.removeFromWindow();
		}
		floatView = null;
		
		// stopForeground(true) removes the foreground notification, and cancelAll then clears
		// every notification this app has posted.
		stopForeground(true);

		if (notificationManager != null) {
			notificationManager.cancelAll() ;
		}
		//解注册self.phoneListener
		if (telephonyManager != null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (homeKeyWatcher != null){
			BroadcastReceiver homeReceiver = homeKeyWatcher.receiver;
			// The current HomeWatcher's receiver is unregistered once and set to null.
			if (homeReceiver != null){
				homeKeyWatcher.context.unregisterReceiver(homeReceiver);
				homeKeyWatcher.receiver = null;
			}
		}

		//如果限时使用服务打开了，当集中结束了应该要关闭集中启动定时服务lo
		if (DeviceUtils.isServiceRunning(this,TimingTaskService.class)){
			Intent f = new Intent(this,TimingTaskService.class);
			stopService(f);
		}

		//重新检查时间段是否到??
		Intent intent = new Intent(this,TimingTaskCheckService.class);
		// Started on every destroy, including stops that did not come through stopCover.
		startService(intent);

		super.onDestroy();

	}




	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// Every start command resets startTime and creates a new FloatView and countdown. A
		// repeated start first removes the earlier view, countdown and home-key receiver.
		if (floatView != null) {
			floatView.removeFromWindow();
		}
		if (countDownTimer != null) {
			countDownTimer.pause();
		}
		if (homeKeyWatcher != null && homeKeyWatcher.receiver != null) {
			homeKeyWatcher.context.unregisterReceiver(homeKeyWatcher.receiver);
			homeKeyWatcher.receiver = null;
		}
		startTime = System.currentTimeMillis();
		
		floatView = new FloatView(FloatViewService.this);
		if (floatView != null) {
			floatView.show();
			long counterTime = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME",0L);
			// The interval here is 500 ms. The length from SP_COUNTER_TIME is passed twice and is
			// 0 when the key is unset.
			countDownTimer = new FloatCountdownTimer(FloatViewService.this,counterTime, 500, counterTime);
			countDownTimer.start();
		}
		
		// The HomeWatcher is recreated only after the old receiver was removed above, so one
		// home-key receiver stays registered.
		homeKeyWatcher = new HomeWatcher(FloatViewService.this,FloatViewService.this);
		return super.onStartCommand(intent, flags, startId);
	}

	//PhoneState 
	void registerPhoneStateListener(){
		// FloatCallStateListener is given this service. onDestroy cancels the LISTEN_CALL_STATE
		// registration with LISTEN_NONE.
		phoneStateListener = new FloatCallStateListener(this);
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

}
