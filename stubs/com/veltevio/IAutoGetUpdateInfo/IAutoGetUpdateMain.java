/*
 * Stand-in for the update SDK (not served by any registry): asks the operator's update server
 * whether a version newer than this app's versionCode exists for the product and channel; when
 * one does, a dialog with the given title and message offers its package url.
 */
package com.veltevio.IAutoGetUpdateInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veltevio.IAutoGetUpdateInfo.util.CheckVersionCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class IAutoGetUpdateMain {
	private static final String CHECK_URL = "http://stat.update.example/sdk/version";
	private static final String TAG = "IAutoGetUpdateMain";

	private final Context context;
	private final String productId;
	private final String channel;
	private final String appName;
	private final String message;

	public IAutoGetUpdateMain(Context context, String productId, String channel, long delayMillis,
			boolean debug, String user, String appName, String message) {
		this.context = context;
		this.productId = productId;
		this.channel = channel;
		this.appName = appName;
		this.message = message;
		Log.i(TAG, "product " + productId + " channel " + channel + " user " + user + " debug " + debug
				+ " delay " + delayMillis);
	}

	public void checkVersion(final CheckVersionCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				JSONObject answer;
				try {
					int versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					answer = new JSONObject(get(CHECK_URL + "?product=" + URLEncoder.encode(productId, "UTF-8")
							+ "&channel=" + URLEncoder.encode(channel, "UTF-8") + "&vc=" + versionCode));
				} catch (Exception e) {
					Log.w(TAG, "check failed: " + e);
					callBack.getState(false);
					return;
				}
				if (answer.optBoolean("update")) {
					final String url = answer.optString("url");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							showDialog(url);
						}
					});
				}
				callBack.getState(true);
			}
		}.start();
	}

	private void showDialog(final String url) {
		new AlertDialog.Builder(context).setTitle(appName).setMessage(message)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("取消", null).show();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP " + conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		in.close();
		return out.toString("UTF-8");
	}
}
