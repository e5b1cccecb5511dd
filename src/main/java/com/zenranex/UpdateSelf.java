/*
 * A background thread that fetches update info and either downloads and installs an APK or opens
 * the download link. It reports each stage to the handler as a numeric message. Both fields are
 * set to null on every exit path.
 */
package com.zenranex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateSelf extends Thread {
	
	private Handler handler = null;
	private Activity activity = null;
	
	public UpdateSelf(Handler hdl, Activity act) {
		handler = hdl;
		activity = act;
	}
		
	@Override
	public void run() {
		try {
			// With no handler or no activity, 3846 is sent if possible and the thread stops.
			if ((handler == null) || (activity == null)) {
				if (handler != null) {
					handler.sendEmptyMessage(3846);
				}
				handler = null;
				activity = null;
				return;
			}
			handler.sendEmptyMessage(3841);
			String RetInfo = Utils.requestGet(Utils.updateUrl);
			// An empty reply, or a MsgCode other than "1", falls through to 3842 below.
			if (!RetInfo.equals("")) {
				JSONObject jO = new JSONObject(RetInfo);
				if (jO.getString("MsgCode").equals("1")) {
					// The extension check trims and lowercases the URL, so "X.APK " matches, but
					// the untrimmed URL is what gets downloaded.
					if (jO.getString("DownUrl").trim().toLowerCase().endsWith(".apk")) {
						download(jO.getString("DownUrl"));
					} else {
						Utils.openURL(activity, jO.getString("DownUrl"));
						handler.sendEmptyMessage(3845);
					}
					handler = null;
					activity = null;
					return;
				}
			}
		} catch(Exception ex) {
			
		}
		// Exceptions during the check end here with 3842.
		handler.sendEmptyMessage(3842);
		handler = null;
		activity = null;
	}
	
	private void download(String url) {
		try {
			// The file name is everything after the last slash, for example ".../files/game.apk"
			// gives "game.apk".
			String filename = url.substring(url.lastIndexOf("/") + 1);
			String path = Utils .getDownloadPath(filename,activity);
			// An empty path sends 3843 and nothing is downloaded.
			if (!path.equals("")) {
				File apkfile = new File(path);
				FileOutputStream fos = new FileOutputStream(apkfile);
				URL u = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				InputStream is = null;
				try {
					conn.connect();
					is = conn.getInputStream();
					int fsize = conn.getContentLength();
					byte[] by = new byte[1024];			
					int read = 0;
					int count = 0;
					// 长度未知(-1)时读到流结束为止
					while(fsize < 0 || count < fsize) {
						read = is.read(by);
						if (read == -1) {
							if (fsize < 0) break;
							// If the stream ends before the known length, this exception reaches
							// the outer catch, which sends 3846 and skips the install.
							throw new EOFException("connection closed after " + count + " of " + fsize + " bytes");
						}
						fos.write(by, 0, read);
						count += read;
						// Example: 512 of 2048 bytes gives 25.
						int percent = (int)((((float)count) / fsize) * 100);  
						Bundle bd = new Bundle();
						bd.putInt("progress", percent);
						Message msg = new Message();
						msg.what = 3844;
						msg.setData(bd);
						handler.sendMessage(msg);
					}
					fos.flush();
				} finally {
					// The stream, file and connection are closed on success and on failure.
					if (is != null) is.close();
					fos.close();
					conn.disconnect();
				}
				// The install starts only after the whole file has been written and closed.
				Utils.installApk(path , activity);
				handler.sendEmptyMessage(3845);
			} else {
				handler.sendEmptyMessage(3843);
			}
		} catch (Exception e) {					
			handler.sendEmptyMessage(3846);
			e.printStackTrace();
		}
	}
}
