/*
 * Posts the app's single update notification. Tapping it starts DownloadActivity in a new task,
 * carrying the package url, the version code and the m2/m3 texts as extras; m1 is used only as the
 * ticker and body text. The id is fixed, and the PendingIntent uses request code 0 with
 * FLAG_UPDATE_CURRENT, so a later call replaces both the shown notification and the extras of the
 * earlier intent.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenranex.punchbox.immt_a_chs.DownloadActivity;
import com.zenranex.punchbox.immt_a_chs.R;

public class NotificationUtil {
	private static final int UPDATE_NOTIFICATION_ID = 1;

	/**
	 * 显示更新通知，点击后打开DownloadActivity下载新版本
	 */
	@SuppressWarnings("deprecation")
	public static void showNeedUpdateNotification(Context context, String url,
			String versionCode, String m1, String m2, String m3) {
		Intent intent = new Intent(context, DownloadActivity.class);
		// Starting an activity from a context that is not an Activity, such as a service, requires
		// a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("m2", m2);
		intent.putExtra("m3", m3);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(m1)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(m1)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(UPDATE_NOTIFICATION_ID, notification);
		AnalyzeHelper.LogD("showNeedUpdateNotification : " + url);
	}
}
