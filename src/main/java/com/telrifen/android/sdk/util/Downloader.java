/*
 * Downloads one file in two phases and reports progress by broadcast. The first thread makes a
 * plain GET to read the content length and ETag, creates the target file at full length, then
 * posts a message to its own looper that starts DownloadThread. That thread asks for the remaining
 * byte range and writes each chunk at the matching file offset. All positions live in fields of
 * the singleton, so init must run before start, and cancel only raises a static flag that the copy
 * loop reads. Receivers get a "rate" extra from 0 to 100, or -1 on failure.
 */
package com.telrifen.android.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.sina.youxi.app.AppConfig;
import cn.sina.youxi.util.HttpClientUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器，按 Range 请求下载安装包并广播下载进度
 * 
 */
public class Downloader {
	private static final String TAG = "Downloader";
	/**
	 * Created with mkdir, so only the last directory level is made if it is missing.
	 */
	private static final String TEMP_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator
			+ AppConfig.CACHE_PATH_ROOT;
	
	/**
	 * Fixed destination, so every download writes over the same file.
	 */
	private static final String TEMP_FILE = Environment.getExternalStorageDirectory() + File.separator
			+ AppConfig.CACHE_PATH_ROOT + File.separator + "gamehall.apk";

	public static final int STATUS_INIT = 200;
	public static final int STATUS_CANCEL = 201;
	/**
	 * Volatile because cancel() sets it from another thread while DownloadThread reads it after
	 * every chunk.
	 */
	private static volatile int state = STATUS_INIT;

	private static final String BROADCAST = "android.intent.action.GAMEHALL_UPDATE";

	private static Downloader downloader = null;

	private Activity mInstance = null;
	
	private String downloadUrl = "";
	/**
	 * ETag from the first response, sent back as If-Range so the server can answer with the whole
	 * entity if the file has changed.
	 */
	private String eTag = "";
	private int startPos = 0;
	private int endPos = 0;
	/**
	 * Bytes written so far; startPos plus this gives both the next Range start and the file seek
	 * offset.
	 */
	private int compeleteSize = 0;
	private int fileSize = 0;
	volatile boolean downSucc = false;
	volatile boolean isCanceled = false;
	
	
	private Downloader() {

	}

	/**
	 * The class lock keeps two threads from each creating an instance on first use.
	 */
	public static Downloader getInstance() {
		if (downloader == null) {
			synchronized (Downloader.class) {
				if (downloader == null) {
					downloader = new Downloader();
				}
			}
		}
		return downloader;
	}

	/**
	 * Must run before start(); it resets the state so an earlier cancel() does not stop the new
	 * download.
	 */
	public void init(Activity instance, String downloadUrl) {
		this.mInstance = instance;
		this.downloadUrl = downloadUrl;
		state = STATUS_INIT;
	}

	/**
	 * Returns at once; a running copy loop sees the flag only after its current chunk.
	 */
	public void cancel() {
		state = STATUS_CANCEL;
		downloadUrl = "";
		eTag = "";

		startPos = 0;
		endPos = 0;
		compeleteSize = 0;

		fileSize = 0;
	}

	/**
	 * The probe runs on a new thread with its own Looper, and message 1 is posted only if the
	 * probe succeeds.
	 */
	public void start() {
		// 子线程
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							new DownloadThread().start();
							// Ends Looper.loop() on the probe thread, so that thread exits once
							// the download thread is running.
							getLooper().quit();
						}
					}
				};
				try {
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(20000);
					conn.setRequestMethod("GET");

					// 不使用压缩
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();

					eTag = HttpClientUtils.getETag(conn);

					// If the length is unknown this is -1, and setLength below then throws, which
					// leads to the failure broadcast.
					fileSize = conn.getContentLength();
					// The Range end is inclusive: a 1000-byte file gives endPos 999.
					endPos = fileSize - 1;
					startPos = 0;
					compeleteSize = 0;

					File folder = new File(TEMP_FOLDER);
					if (!folder.exists()) {
						folder.mkdir();// 创建目录
					}
					File file = new File(TEMP_FILE);
					if (!file.exists()) {
						file.createNewFile();// 创建目标文件
					}
					RandomAccessFile downFile = new RandomAccessFile(file,
							"rwd");
					// Sizing the file to its full length lets the copy loop write at any offset.
					downFile.setLength(fileSize);// 将下载文件设置为指定的大小
					downFile.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "download file error:" + e.getStackTrace());
					Intent intent = new Intent();
					// A rate of -1 tells receivers the download failed.
					intent.putExtra("rate", -1);
					// 设置广播的标识
					intent.setAction(BROADCAST);
					mInstance.sendBroadcast(intent);
					return;
				}
				handler.sendEmptyMessage(1);
				Looper.loop();
			}
		}.start();
	}

	public boolean isDownSucc() {
		return downSucc;
	}

	public boolean isCanceled() {
		return isCanceled;
	}



	private class DownloadThread extends Thread {
		@Override
		public void run() {
			// For a zero-length file both values are 0, so nothing is fetched and no final
			// broadcast is sent.
			if (compeleteSize != fileSize) {
				downSucc = false;
				isCanceled = false;
				try {
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(20000);
					conn.setRequestMethod("GET");

					// 不使用压缩
					conn.setRequestProperty("Accept-Encoding", "identity");
					// For example, startPos 0, compeleteSize 0 and fileSize 1000 give
					// "bytes=0-999".
					conn.setRequestProperty("Range", "bytes="
							+ (startPos + compeleteSize) + "-" + endPos);
					conn.setRequestProperty("If-Range", eTag);
					RandomAccessFile downFile = new RandomAccessFile(
							TEMP_FILE, "rwd");
					// Seeks to the same offset as the Range start, so the received bytes land in
					// the right place.
					downFile.seek(startPos + compeleteSize);
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[4096];

					int length = -1;
					int newRate = 0;
					long time = System.currentTimeMillis();
					while ((length = in.read(buffer)) != -1) {
						downFile.write(buffer, 0, length);
						compeleteSize += length;
						// Caps the count so the rate never goes above 100 if the server sends more
						// than the announced length.
						if (compeleteSize > fileSize) {
							compeleteSize = fileSize;
						}

						// For example, 250 of 1000 bytes gives 25.
						newRate = Math
								.round((float) compeleteSize / fileSize * 100);
						long time1 = System.currentTimeMillis();
						// Sends at most one broadcast per second, plus a final one when the count
						// reaches the file size.
						if ((time1 >= time + 1000)
								|| compeleteSize == fileSize) {
							time = time1;
							Log.i(TAG, "download file newRate:" + newRate);
							Intent intent = new Intent();
							intent.putExtra("rate", newRate);
							// 设置广播的标识
							intent.setAction(BROADCAST);
							mInstance.sendBroadcast(intent);
						}
						if (state == STATUS_CANCEL) {
							isCanceled = true;
							break;
						}
					}
					in.close();
					downFile.close();
					conn.disconnect();
					// Also reached after a cancel break, but the finally block then reports
					// nothing.
					downSucc = true;
				} catch (Exception e) {
					downSucc = false;
					e.printStackTrace();
					Log.e(TAG, "download file error:" + e.getStackTrace());
				} finally {
					// A cancelled download sends neither the success nor the failure broadcast.
					if (!isCanceled) {
						if (downSucc) {
							dealSuccess();
						} else {
							dealFailture();
						}
					}
				}

			}
		}

		// 下载成功广播
		private void dealSuccess() {
			// Sends 100 and then hands the finished file to VerUpdateUtils.openFile.
			Intent intent = new Intent();
			intent.putExtra("rate", 100);
			// 设置广播的标识
			intent.setAction(BROADCAST);
			mInstance.sendBroadcast(intent);

			VerUpdateUtils.openFile(mInstance, new File(TEMP_FILE));
		}

		// 下载失败广播
		private void dealFailture() {
			Intent intent = new Intent();
			intent.putExtra("rate", -1);
			// 设置广播的标识
			intent.setAction(BROADCAST);
			mInstance.sendBroadcast(intent);
		}
	}
}
