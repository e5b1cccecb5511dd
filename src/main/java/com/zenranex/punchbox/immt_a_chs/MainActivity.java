/*
 * Home screen. On create it registers the app with PBInstance and starts its session, starts
 * MainService, records a Flurry launch event, and fetches an announcement in the background. The
 * fetch posts app id, MAC, channel and version name to GET_INFO on a worker thread and passes the
 * outcome to mHandler, which shows the raw reply text in a popup. Back dismisses the popup first
 * and otherwise needs two presses within two seconds to exit. The PB session starts in onCreate
 * and onRestart and ends in onStop, so each visible period is one session.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;
import com.zenranex.punchbox.immt_a_chs.util.HTTPMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.PBAppInfo;
import org.cocos2dx.PBInstance;

public class MainActivity extends Activity implements Configuration {
	public String url;
	private PopupWindow popupWindow;
	private View infoView;
	private Handler mHandler;
	public static String nowDate;
	public static String gongceDate;
	
	private AnalyzeHelper analyzeHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		analyzeHelper=new AnalyzeHelper(this);
		Log.d("LOG",CURRENT_PATH);
		intiSDK();
		intiService();
		goFlurry();
		intiGetInfo();
	}

	/*
	 * 初始化获取公告信息
	 * 如果有的话则显示，如果没有的话则不显示
	 */
	private void intiGetInfo() {
		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views. A
		// what of -1 means no announcement; 1 carries the reply text in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1) {
					AnalyzeHelper.LogD("没有信息，或者操作异常，不显示");
				}
				// Skips the popup when the activity is finishing, since it can no longer show a
				// window.
				if (msg.what == 1 && !isFinishing()) {
					AnalyzeHelper.LogD("有最新的中奖信息，显示");
					showInfoView(msg.obj.toString());
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new Message has what 0, which the handler ignores; both branches below
				// overwrite it.
				Message msg = new Message();
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				BasicNameValuePair appIdParam = new BasicNameValuePair(PARAM_APPID,
						APPID);
				AnalyzeHelper.LogD(APPID);
				postParams.add(appIdParam);
				
				BasicNameValuePair macparam = new BasicNameValuePair(PARAM_MAC,analyzeHelper.getMACAddress());
				AnalyzeHelper.LogD(analyzeHelper.getMACAddress());
				postParams.add(macparam);
				
				BasicNameValuePair canalparam = new BasicNameValuePair(PARAM_CANAL,CURRENT_PATH);
				AnalyzeHelper.LogD(CURRENT_PATH);
				postParams.add(canalparam);
				
				BasicNameValuePair versionparam = new BasicNameValuePair(PARAM_VERSION,analyzeHelper.getAPPVERSIONNAME());
				AnalyzeHelper.LogD(analyzeHelper.getAPPVERSIONNAME());
				postParams.add(versionparam);
				
				String result;
				try {
					result = HTTPMethod.post(GET_INFO, postParams);
					// A null or empty body is treated the same as a network error.
					if (result == null || result.equals("")) {
						msg.what = -1;
						AnalyzeHelper.LogD("获取服务器信息，网络异常或者内容为空");
					} else {
						msg.what = 1;
						// The whole reply string becomes the popup text, with no parsing.
						msg.obj = result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					AnalyzeHelper.LogD("获取服务器信息，网络异常");
				}
				mHandler.sendMessage(msg);
			}
		}).start();
		AnalyzeHelper.LogD("获取服务器中奖信息");
	}
	
	protected void showInfoView(String content) {
		AnalyzeHelper.LogD("showInfoView");
		infoView = View.inflate(this, R.layout.main_info_pop, null);
		
		TextView info_tv =(TextView) infoView.findViewById(R.id.info_tv);
		Button back =(Button)infoView.findViewById(R.id.pop_back);
		info_tv.setText(content);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// Sized once, on creation, to 80% of the display width and 60% of its height, e.g. 1080 ×
		// 1920 gives 864 × 1152.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(infoView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Window win = this.getWindow();
			WindowManager m = win.getWindowManager();
			Display d = m.getDefaultDisplay();
			popupWindow.setWidth((int) (d.getWidth() * 0.8));
			popupWindow.setHeight((int) (d.getHeight() * 0.6));
		}
		// Dismissing first lets showAtLocation run again without the popup already being shown.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Centered on the view with id ll, which must exist in the main layout.
		popupWindow.showAtLocation((View) this.findViewById(R.id.ll), Gravity.CENTER, 0, 0);
		popupWindow.update();
	
	}
	
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	@Override
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Example: hint at t, then a press at t+1500 ms gives 1500, not over 2000, so the
			// activity finishes. A press at t+2500 shows the hint again and restarts the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}

	/**
	 * Opens and closes its own Flurry session around the event. The "firstplay" flag defaults to
	 * true, so the first run on a device logs "user_active" and stores false with a synchronous
	 * commit. Later runs log "user_log" with a local timestamp formatted yyyy-MM-dd HH:mm:ss.
	 */
	private void goFlurry() {
		FlurryAgent.onStartSession(this, FLURRY_ID);
		SharedPreferences sp2 = getSharedPreferences("SL2923GLXLAKJG2",
				Context.MODE_PRIVATE);
		boolean firstplay = sp2.getBoolean("firstplay", true);
		if (firstplay) {
			AnalyzeHelper.LogD("第一次进入游戏");
			sp2.edit().putBoolean("firstplay", false).commit();
			Map<String, String> params = new HashMap<String, String>();
			params.put("Game Channel ID", CURRENT_PATH);
			params.put("MAC Address", analyzeHelper.getMACAddress());
			FlurryAgent.logEvent("user_active", params);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			String str = sdf.format(d);
			Map<String, String> params = new HashMap<String, String>();
			AnalyzeHelper.LogD("current time is " + str);
			params.put("logts", str);
			params.put("Game Channel ID", CURRENT_PATH);
			params.put("MAC Address", analyzeHelper.getMACAddress());
			FlurryAgent.logEvent("user_log", params);
		}
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * These methods take a View so they can serve as click handlers.
	 */
	public void goWeb(View v){
		Intent intent = new Intent(this, WebActivity.class);
		startActivity(intent);
	}
	
	public void goQuestion(View v)
	{
		Intent intent = new Intent(this, MainQAActivity.class);
		startActivity(intent);
	}
	
	public void goInputInfo(View v)
	{
		Intent intent = new Intent(this, MainCommitActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void registerRece() {
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the popup does not outlive the activity's window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, FLURRY_ID);
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		// Reopens the PB session ended in onStop. The first session is started in intiSDK instead,
		// because onRestart does not run on first launch.
		PBInstance.AppSessionStart();
		super.onRestart();
	}
	
	@Override
	public void onStop() {
		PBInstance.AppSessionEnd();
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	private void intiSDK() {
		PBAppInfo appInfo = new PBAppInfo(this, APPID, CURRENT_PATH);
		PBInstance.initialized(appInfo);
		PBInstance.AppSessionStart();
	}

	private void intiService() {
		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		startService(intent);
	}

}
