/*
 * Receives broadcasts and starts MainService. On boot completion it always starts the service. For
 * minute clock ticks, outgoing calls and any other action it receives, it first calls isRunning(),
 * which stores its answer in the isServiceRunning field, and starts the service only when that
 * field is false. The context field must be set at the top of onReceive before isRunning() uses
 * it.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;

import java.util.List;

public class StartReceiver extends BroadcastReceiver {
	private final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private Context context;
	private boolean isServiceRunning=false;

	/* 功能说明
	 * 这个receiver用来启动Mainservice。
	 * 它可以用来收到来电，去电，开机启动的广播。
	 * 接到广播时判断，若处于某某状态时，则开启这个service。
	*/

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Boot skips the running check and calls startService unconditionally.
		if (intent.getAction().equals(ACTION)) {

			Intent startintent = new Intent(context, MainService.class);
			context.startService(startintent);
			AnalyzeHelper.LogD("开机" + "====" + "启动service");
		} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {// 每分钟启动判断
			AnalyzeHelper.LogD("时钟广播" + "====" + "进入receiver");
			isRunning();
			if (!isServiceRunning) {
				Intent i = new Intent(context, MainService.class);
				AnalyzeHelper.LogD("时钟广播" + "====" + "启动service");
				context.startService(i);
			}

		} else if (intent.getAction().equals(
				Intent.ACTION_NEW_OUTGOING_CALL)) {// 去电启动判断
			isRunning();
			if (!isServiceRunning) {
				Intent i = new Intent(context, MainService.class);
				context.startService(i);
				AnalyzeHelper.LogD("去电" + "====" + "启动service");
			}
		} else {// 来电启动判断
			// Any action not matched above lands here and is treated as an incoming call.
			isRunning();
			if (!isServiceRunning) {
				Intent i = new Intent(context, MainService.class);
				context.startService(i);
				AnalyzeHelper.LogD("来电" + "====" + "启动service");
			}
		}

	}
			
	/**
	 * Resets the flag, then scans every running service and sets it true when one's class name
	 * equals MainService's full name; an empty list returns with the flag still false.
	 */
	private void isRunning() {
		isServiceRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (MainService.class.getName().equals(serviceList.get(i).service
							.getClassName())) {
				isServiceRunning = true;
			}
		}
	}

}
