/*
 * Restores an unfinished focus countdown after the device boots. The remaining time saved under
 * SP_COUNTER_TIME_LESS is copied to SP_COUNTER_TIME, and the cover is then restarted in the way
 * the stored lock-screen mode selects. Mode 0 starts FloatViewService. Any other mode, with 1 as
 * the default, asks AliAccessibilityService by local broadcast, or opens SplashActivity when that
 * accessibility service is not enabled.
 */
package com.rest.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rest.phone.activity.SplashActivity;
import com.rest.phone.service.AliAccessibilityService;
import com.rest.phone.service.FloatViewService;
import com.tencent.mmkv.MMKV;

import app.common.util.AppUtils;

public class BootReceiver extends BroadcastReceiver
{

	public BootReceiver()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Both the normal and the direct-boot completion actions are accepted; any other action is
		// ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "android.intent.action.LOCKED_BOOT_COMPLETED".equals(action)){
			//是否打开无障碍模式
			int mLockScreenMode = MMKV.defaultMMKV().decodeInt("SP_LOCK_SCREEN_MODE",1);
			if (mLockScreenMode == 0){
				long counterTimeLess = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", 0L);
				// A value of 0 means no session was left running, so nothing is restarted.
				if (counterTimeLess != 0){
					if (context != null){
						//开机自启动计数时间
						MMKV.defaultMMKV().encode("SP_COUNTER_TIME",counterTimeLess);
						Intent i = new Intent(context, FloatViewService.class);
						i.putExtra("BUNDLE_FROM_TIMING_TASK",false);
						// From Android O a background receiver must use startForegroundService,
						// and the service then has to call startForeground, which FloatViewService
						// does in onCreate.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
							context.startForegroundService(i);
						} else {
							context.startService(i);
						}
					}
				}
			} else {
				long counterTimeLess = MMKV.defaultMMKV().decodeLong("SP_COUNTER_TIME_LESS", 0L);
				if (counterTimeLess != 0){
					if (context != null){
						//观察无障碍是否启用了
						String serviceName = AliAccessibilityService.class.getName();
						//检测无障碍打开了吗？
						boolean isOpenAccessibility = AppUtils.isAccessibilityServiceEnabled(context,serviceName);
						if (isOpenAccessibility){
							//开机自启动计数时间
							MMKV.defaultMMKV().encode("SP_COUNTER_TIME",counterTimeLess);
							Intent aliIntent = new Intent("ACTION_START_COVER_VIEW");
							LocalBroadcastManager.getInstance(context).sendBroadcast(aliIntent);
						} else {
							Intent splashIntent = new Intent(context, SplashActivity.class);
							// NEW_TASK is needed because the receiver's context is not an
							// activity.
							splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(splashIntent);
						}
					}
				}
			}
		}
	}
}
