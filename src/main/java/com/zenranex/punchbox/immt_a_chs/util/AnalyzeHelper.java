/*
 * Gathers device and app facts for server requests: version name and code, a stable device id, the
 * Wi-Fi MAC, network type, timestamps, MD5 hex digests and a query string built from them. The MAC
 * is held in a static field, so every instance shares the first non-null lookup. The device id is
 * cached per instance and, when no usable hardware id exists, a generated one is kept in shared
 * preferences so it persists across runs. LogD has an empty body, so all logging calls in these
 * files produce no output.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenranex.punchbox.immt_a_chs.Configuration;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnalyzeHelper implements Configuration {
	private Context mContext = null;
	private String APPVERSIONNAME = "0.0";
	/**
	 * Static, so each new instance overwrites the value seen by getAPPVERSIONCODE. It stays 0
	 * until an instance has been built.
	 */
	public static int APPVERSIONCODE = 0;
	private static final String AUC_PREFERENCE = "AUC";
	private static final String PREF_EMULATOR_DEVICE_ID = "device_ID";
	private String mDeviceId = null;
	private static String macAddress = null;


	public AnalyzeHelper(Context context) {
		mContext = context;
		// If the package lookup throws, the name stays "0.0" and the static code keeps its
		// previous value.
		try {
			APPVERSIONNAME = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
			APPVERSIONCODE = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			AnalyzeHelper.LogD("APPVERSION: " + APPVERSIONNAME);
			AnalyzeHelper.LogD("APPVERSIONCODE: " + APPVERSIONCODE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getAPPVERSIONNAME() {
		return APPVERSIONNAME;
	}

	public static int getAPPVERSIONCODE() {
		return APPVERSIONCODE;
	}

	public String getUid() {
		// A cached id returns at once. After an exception mDeviceId is left null, so the next call
		// starts over.
		if (mDeviceId != null) return mDeviceId;
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
				mDeviceId = telephonyManager.getDeviceId();

			AnalyzeHelper.LogD("deviceID: " + mDeviceId);

			boolean hasError = false;

			if (mDeviceId == null) {
				hasError = true;
				AnalyzeHelper.LogD("Device id is null.");
			} else if (mDeviceId.length() == 0 || mDeviceId.equals("000000000000000") || mDeviceId.equals("0")) {
				hasError = true;
				AnalyzeHelper.LogD("Device id is empty or an emulator.");
			} else {
				mDeviceId = mDeviceId.toLowerCase();

			}
			AnalyzeHelper.LogD("ANDROID SDK KEY_VERSION: " + Build.VERSION.SDK);

			//获取Android新版SERIAL
			if (hasError && Integer.parseInt(Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.GINGERBREAD) {

				AnalyzeHelper.LogD("TRYING TO GET SERIAL OF 2.3+ KEY_DEVICE...");

				mDeviceId = Build.SERIAL;

				hasError = false;

				AnalyzeHelper.LogD("====================");
				AnalyzeHelper.LogD("SERIAL: deviceID: [" + mDeviceId + "]");
				AnalyzeHelper.LogD("====================");

				if (mDeviceId == null) {
					hasError = true;
					AnalyzeHelper.LogD("SERIAL: Device id is null.");
				} else if (mDeviceId.length() == 0 || mDeviceId.equals("000000000000000") || mDeviceId.equals("0") || mDeviceId.equals("unknown")) {
					hasError = true;
					AnalyzeHelper.LogD("SERIAL: Device id is empty or an emulator.");
				} else {
					mDeviceId = mDeviceId.toLowerCase();
				}
			}

			// Last fallback: an id stored under PREF_EMULATOR_DEVICE_ID in the private "AUC"
			// preferences is reused, so once generated it stays the same across restarts.
			if (hasError) {
				SharedPreferences settings = mContext.getSharedPreferences(
						AUC_PREFERENCE, Context.MODE_PRIVATE);

				String string;
				StringBuffer buff = new StringBuffer();
				buff.append("EMULATOR");
				String id = settings.getString(PREF_EMULATOR_DEVICE_ID, null);
				if (id == null || id.equals("")) {
					StringBuffer sb = new StringBuffer();
					sb.append("1234567890");

					sb.append("abcdefghijklmnopqrstuvw");

					int value;
					// Each of the 32 characters is picked by (random 0–99) % 30, one of the first
					// 30 characters of the alphabet string. With the "EMULATOR" prefix and
					// lowercasing, the id is 40 characters long and starts with "emulator".
					for (int i = 0; i < 32; i++) {
						value = (int) (Math.random() * 100);
						string = sb.toString();
						value = value % 30;
						buff.append(string.charAt(value));
					}
					mDeviceId = buff.toString().toLowerCase();

					SharedPreferences.Editor editor = settings.edit();
					editor.putString(PREF_EMULATOR_DEVICE_ID, mDeviceId);
					// commit writes synchronously, so the id is saved before the method returns.
					editor.commit();
				} else {
					mDeviceId = id;

				}
			}
		} catch (Exception e) {
			AnalyzeHelper.LogD("Error getting deviceID. e: " + e.toString());
			mDeviceId = null;
		}
		AnalyzeHelper.LogD("getUid:" + mDeviceId);
		return mDeviceId;
	}

	public String getDevice() {
		return Build.MANUFACTURER + "#" + Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.SDK;
	}

	public String getMACAddress() {
		// Any non-null value, including an empty string, is served from the cache.
		if (macAddress != null) {
			return macAddress;
		} else {
			// MAC
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			// wifi关闭的情况下，试着把wifi打开
			if (macAddress == null || macAddress.equals("")) {
				AnalyzeHelper.LogD("获取不了mac，重新打开wifi");
				if (wifi.isWifiEnabled()==false) {
					wifi.setWifiEnabled(true);
					wifi.setWifiEnabled(false);
				}
				macAddress = wifi.getConnectionInfo().getMacAddress();
			}
			return macAddress;
		}

	}

	/**
	 * 将当前日期按 yyyy-MM-dd HH:mm:ss 的格式返回String类型日期
	 */
	public String getCurrentTime() {
		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 将当前日期按 yyyy-MM-dd%20HH:mm:ss 的格式返回String类型日期，用于作url编码
	 */
	public String getCurrentTimeEncoded() {

		Date date = new Date();

		// Non-letter characters in a SimpleDateFormat pattern are copied literally, so the space
		// is emitted as the three characters %20.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
		return sdf.format(date);
	}

	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public String getPayType(int payment) {
		String payType = "";
		switch (payment) {
		case PAYMENT_CMCC:
			payType = "CMCC_SMS";
			break;
		case PAYMENT_CHINANET:
			payType = "CHINANET_SMS";
			break;
		case PAYMENT_ALIPAY:
			payType = "ZHIFUBAO";
			break;
		case PAYMENT_YEEPAY_MASK:
			payType = "YEEPAY";
			break;
		}
		// Payment codes not listed above yield an empty string.
		return payType;
	}

	public String getMd5String(String str) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Each byte is masked to 0–255 and padded to two hex digits, so 0x0A becomes "0a" and
			// a 16-byte digest always gives 32 characters. On an exception the method returns ""
			// instead.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}


	public String genSignAt8(String inStr) {
		// Keeps the first 8 of the 32 hex characters.
		return getMd5String(inStr).substring(0, 8);

	}

	public static String getTimeStamp() {

		Calendar cal = Calendar.getInstance();
		// Milliseconds since the Unix epoch, as a decimal string.
		long timeStamp = cal.getTimeInMillis();
		return String.valueOf(timeStamp);
	}

	public static String getNetType(Context context) {
		String result = "Unknown";
		PackageManager pm = context.getPackageManager();

		// The result is "Unknown" without ACCESS_NETWORK_STATE, with no active network, or for
		// types other than mobile and Wi-Fi. Mobile gives "2" and Wi-Fi gives "1".
		if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			result = "Unknown";
		} else {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null) {
				result = "Unknown";
			} else {
				NetworkInfo info = conn.getActiveNetworkInfo();

				if (info != null) {

					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						result = "2";
					} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						result = "1";
					}
				}
			}
		}
		return result;
	}

	public String getParm(String option) {
		// Combines the shared cached MAC and this instance's version name with the static version
		// code, with cc fixed to CN.
		String url = "appid=" + APPID + "&mac=" + getMACAddress()
				+ "&path=" + CURRENT_PATH + "&nt=" + getNetType(mContext)
				+ "&cc=CN&appver="+ APPVERSIONNAME +"&vc="+ APPVERSIONCODE;
		LogD(url);
		return url;
	}

	public static void LogD(String msg) {
	}
}
