/*
 * Shows the update prompt, then downloads and installs the new package. It is started with the
 * extras "url", "m2", "m3" and "versionCode", and a non-empty url opens a non-cancellable dialog
 * titled by m2 with m3 as its text. Confirming runs the download on a worker thread behind a
 * progress dialog, then hands the file to the system package installer. The activity closes when
 * the installer returns, and declining closes it at once.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;
import com.zenranex.punchbox.immt_a_chs.util.DownloadHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadActivity extends Activity implements Configuration {
	private Thread thread;
	private ProgressDialog pd;
	private String url;
	private String versionCode;
	private String m2;
	private String m3; 
	private AnalyzeHelper analyzeHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        analyzeHelper = new AnalyzeHelper(this);
        
		url = getIntent().getStringExtra("url");
		m2= getIntent().getStringExtra("m2");
		m3 = getIntent().getStringExtra("m3");
		versionCode = getIntent().getStringExtra("versionCode");
		
		// With no url, nothing is shown and no layout is set, so the activity stays open and
		// empty.
		if (url != null && !url.equals("")) {
			AnalyzeHelper.LogD("DownloadActivity====the activity is start from Notification ,the url is  :"
					+ url);
			showUpdataDialog();
		}
	}
	
	protected void onStart() {
		FlurryAgent.onStartSession(this, FLURRY_ID);
		super.onStart();
	}

	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	/**
	 * The Flurry session is ended in both onStop and onDestroy.
	 */
	protected void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}

	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(m2);
		builer.setMessage(m3);
		builer.setCancelable(false);
		builer.setPositiveButton("下载更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the download, then logs "user_update" with channel and MAC. The
						// event fires whether or not the download later succeeds.
						downloadApk();
						Map<String, String> params = new HashMap<String, String>();
						params.put("Game Channel ID", CURRENT_PATH);
						params.put("MAC Address", analyzeHelper.getMACAddress());
						FlurryAgent.logEvent("user_update", params);
					}
				});
		builer.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	protected void downloadApk() {
        Log.d("downloadApk","downloadApk开始");
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载…");
		pd.setCancelable(false);
		pd.show();
		thread = new Thread() {
			@Override
			public void run() {
	            Log.d("thread","run开始");
				// Gives this thread its own Looper, which Android requires before a Handler or
				// Toast can be created on a thread.
				Looper.prepare();
				try {
					File file = DownloadHelper.downloadFile(url, pd, true,versionCode);
		            Log.d("thread"," file已返回");
					// The one-second pause runs after the download returns and before the
					// installer starts.
					sleep(1000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the download, the sleep or the install shows the same
					// out-of-space toast. The toast is posted through runOnUiThread so it is built
					// on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "SD卡空间不足", Toast.LENGTH_LONG).show();
						}
					});
					pd.dismiss();
				}
			}

		};
		thread.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Request code 1 is the only one used, and onActivityResult finishes on any result code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			finish();
		} else {
			finish();
		}
	}

}
