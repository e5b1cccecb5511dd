/*
 * Connects the native game code to Android and the payment, login, journal and analytics SDKs
 * through static state. `init` must run first: it stores the activity and handler, creates the
 * `PurchaseHandler`, sends channel info to native code and records a one-time activation. Login
 * runs on the stored handler and passes the SDK's member id and token to native code as JSON. A
 * purchase builds a random order id and user info from `getGameData`, then posts message 101 to
 * `PurchaseHandler`. Results come back to native code through `UniPayAsynResultCB`.
 */
package com.zenranex;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import chukong.equipment.journal.JournalUtil;

import com.veltevio.IAutoGetUpdateInfo.IAutoGetUpdateMain;
import com.veltevio.IAutoGetUpdateInfo.util.CheckVersionCallBack;
import com.flurry.android.FlurryAgent;
import com.zenranex.punchbox.immt_a_chs.Configuration;
import com.zenranex.punchbox.immt_a_chs.IamMT;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import joy.JoyCallback;
import joy.JoyInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler implements Configuration {
	private static String IAPOrder;
	private static IamMT context = null;
	private static Handler handler = null;
	private static Handler purchaseHandler = null;
	/**
	 * These channel ids go to native code through `setPlatformInf`, and the sub id also goes to
	 * the activation and login journals and the Flurry event.
	 */
	private static String mainChannelId = "200101000";
	private static String subChannelId = "000000";
	private static boolean ucLoginSuccessFlag = false;
	private static String sid = "";
	/**
	 * Empty until a login callback with state 2 or 3 sets it; `PurchaseHandler` and the login
	 * journal posts read it from here.
	 */
	public static String usid = "";	
	static String token = "";
	private static boolean IS_FIRST_OPEN = true;
	static IAutoGetUpdateMain iAutoGetUpdateMain;
	
    private ProgressDialog progressDialog;
    private boolean isHideLoading = false;
	private static JournalUtil journalutil;
	private static SharedPreferences sharedPreferences;
	
	/**
	 * The order of steps matters: `context` and `handler` must be set before `PurchaseHandler` is
	 * built and before `initPlatform` sends through `handler`, and `iAutoGetUpdateMain` must exist
	 * before `loginPlatform` is called.
	 */
	public static void init(IamMT ctx, Handler hdl) {
		context = ctx;
		handler = hdl;
		purchaseHandler = new PurchaseHandler(context);
		setPlatformInf();
		initPlatform();
		iAutoGetUpdateMain = new IAutoGetUpdateMain(context, "100045", "000000", 0, false, "ljk", "我叫MT", "发现新版本，请下载更新！");
		
		journalutil=new JournalUtil(context);
		// The preference file is named after the package, and "FIRST" defaults to true, so a fresh
		// install takes the first-open branch exactly once.
		sharedPreferences= context.getSharedPreferences(context.getPackageName(),0); 
		IS_FIRST_OPEN=sharedPreferences.getBoolean("FIRST", true); 
        if (IS_FIRST_OPEN) { 
        	try {
				// A failing activation post is caught here, so the Flurry event and the flag write
				// below still happen.
				JournalUtil.postActivateJournal(subChannelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
            Map<String, String> map = new HashMap<String, String>();
            map.put("Game Channel Id", subChannelId);
            FlurryAgent.logEvent("Channel info", map);
        	// The flag is cleared only after reporting, and `commit` writes it synchronously; if
        	// the process dies before this line, the next launch reports again.
        	sharedPreferences.edit().putBoolean("FIRST", false).commit(); 
        } 
	}
	
	public static void destory() {
		destroyPlatform();
	}
	
	public static int isVersionMatched() {
		return 1;
	}
	
	public static int getBusinessPlatform() {
		return 0;
	}
	
	private static void setPlatformInf() {
		try {
			JSONObject pinf = new JSONObject();
			pinf.put("MainChannelId", mainChannelId);
			pinf.put("SubChannelId", subChannelId);
			pinf.put("ApkType", Utils.APK_TYPE);
			SetPlatformInfo(pinf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initPlatform() {		
		// Enables the log viewer on one specific device
		if("38AA3CD3D8E7".equals(Utils.getMacAddress(context))){
			handler.sendEmptyMessage(177);
		}
	}

	private static void destroyPlatform() {

	}
	
	public static void loginPlatform() {
		// Both SDK calls run on the thread of the handler passed to `init`, not on the caller's
		// thread.
		handler.post(new Runnable() {			
			@Override
			public void run() {
				try {
					// The version check result is only logged; it does not gate the login below.
					iAutoGetUpdateMain.checkVersion(new CheckVersionCallBack() {
						@Override
						public void getState(boolean state) {
							Log.i("ljk", "state:" + state);
						}
					});
					JoyInterface.login(new JoyCallback() {
						
						@Override
						public void onCallback(String err) {
							try {
								JSONObject jsonobj = new JSONObject(err);
								// Concatenating with an empty string lets this parse `state`
								// whether the JSON holds it as a number or as a string.
								int state = Integer.parseInt(""+jsonobj.get("state"));
								// Only states 2 and 3 forward a login; any other state leaves
								// `usid` and `token` unchanged and tells native code nothing.
								if (state == 2 || state == 3) {
									usid =  (String)jsonobj.get("coco");
									token =  (String)jsonobj.get("tkn");
									// Native code gets a fixed set of keys; userName, nickName and
									// authCode are always sent empty.
									JSONObject js = new JSONObject();
									js.put("memberId", usid);
									js.put("userName", "");
									js.put("nickName", "");
									js.put("token", token);
									js.put("authCode", "");
									PlatformHandler.LoginPlatformResultCB(js.toString());
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void enterPlatformUserInfPage() {

	}

	public static void enterPlatformForum() {

	}

	/**
	 * Every order passed in is reported to native code with success 1, and any JSON error is
	 * dropped silently.
	 */
	public static void checkLeakOrder(String order) {
		try {
			JSONObject jorder = new JSONObject();
			jorder.put("success", 1);
			jorder.put("order", order);
			PlatformHandler.checkPaySuccessDidFinish(jorder.toString());
		} catch (Exception e) {

		}
	}

	public static void checkVersion() {

	}
	
	public static String getMacAddress() {
		return Utils.getMacAddress(context);
	}

	public static String getAndroidDeviceTypeString() {
		return Utils.getAndroidDeviceTypeString();
	}

	public static String getAndroidSystemVersionString() {
		return Utils.getAndroidSystemVersionString();
	}

	public static String[] list(String relative) {
		return Utils.getFileInDir(context, relative);
	}

	public static String getPacageInfo() {
		return Utils.getPackgeInfo(context);
	}

	public static String getVersion() {
		return Utils.getVersion(context);
	};

	public static void openURL(String url) {
		Utils.openURL(context, url);
	}

	public static boolean isNetworkAvailable() {
		return Utils.haveAvailableNetwork(context);
	}

	public static void forbidLockScreen() {
		Utils.forbidLockScreen(context);
	}
	
	public static void checkVersionOnPlatform() {

	}
	
	/**
	 * The result goes to native code later through `UniPayAsynResultCB`; the return value is
	 * always empty.
	 */
	public static String chargeDiamondsOn(String productInf) {
		Log.i("chl", "检查漏单");
		UUID uuid = UUID.randomUUID();
		String order = uuid.toString();
		// Stripping the dashes turns the 36-character UUID into 32 hex characters, for example
		// "123e4567-e89b-…" becomes "123e4567e89b…".
		order=order.replace("-", "".trim());
		String productName = "";
		String productId = "";
		String productNum = "1";
		String price = "";
		String uinf = "";
		try {
			JSONObject jo = new JSONObject(productInf);
			productId = jo.getString("ProductId");
			// The price becomes a decimal string, for example 6 becomes "6.0", and is parsed back
			// to a float for the bundle.
			price = jo.getDouble("ProductPrice") + "";
			productName = jo.getString("ProductName");
			JSONObject jinf = new JSONObject(getGameData());
			String gameId = jinf.getString("GAME_ID");
			String gameServerId = jinf.getString("GAME_SERVER_ID");
			String userId = jinf.getString("USER_ID");
			String deviceId = jinf.getString("MAC");
			// Example: game 1, server 5, user 42, device "aa" gives "1|5|42|aa|200101000".
			uinf = gameId + "|" + gameServerId + "|" + userId + "|" + deviceId + "|" + PlatformHandler.mainChannelId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putFloat("fPrice", Float.parseFloat(price));
		bundle.putString("ProductID", productId);
		bundle.putString("order", order);
		bundle.putString("szProductName", productName);
		bundle.putString("productNum", productNum);
		bundle.putString("uinf", uinf);
		Message msg = new Message();
		msg.setData(bundle);
		// 101 is the case `PurchaseHandler.handleMessage` handles; the message is queued, so this
		// method returns before any order request starts.
		msg.what = 101;
		purchaseHandler.sendMessage(msg);
		return "";
	}
	
	public static String sendDefaultDataToSdk(int status, String fromServerId, String toServerId, float balance) {
		Log.e("ftxtest", "服务器：" + fromServerId + "&" + toServerId + ": usid:" + usid);
		try {
			// Posts a login journal with the sub channel and the current `usid`; an empty `usid`
			// is sent as is if login has not finished.
			JournalUtil.postLoginJournal(subChannelId, fromServerId, toServerId, usid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static void sendDefaultDataToSdk(String productInf) {
		try {
			JSONObject jo = new JSONObject(productInf);
			// In this overload the USER_ID value fills the slot where the other overload passes
			// `toServerId`.
			JournalUtil.postLoginJournal(subChannelId, jo.getString("GAME_SERVER_ID"), jo.getString("USER_ID"), usid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateAPK(String apkurl) {

	}
	
	
	public static void openMailWindow(String info) {
		Bundle bd = new Bundle();
		bd.putString("inf", info);
		Message msg = new Message();
		msg.setData(bd);
		// Message 176 carries the text under key "inf" to the handler given to `init`.
		msg.what = 176;
		handler.sendMessage(msg);
	}
	
	/**
	 * The methods declared native are implemented outside Java; the native game side calls the
	 * static methods above.
	 */
	public static native int SetPlatformInfo(String config);

	public static native void checkPaySuccessDidFinish(String str);

	public static native int LoginPlatformResultCB(String loginReason);

	public static native void UniPayAsynResultCB(String order, String productName, int result);

	public static native String getGameData();

	public static native void SendMail(String inf);

	public static native String getZenranexPayUrl(String playerName, String order);

	public static native String getZenranexPayCheckUrl1();

	public static native String getZenranexPayCheckUrl2();
}
