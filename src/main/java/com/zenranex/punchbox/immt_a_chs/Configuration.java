/*
 * Constants shared by the classes that implement this interface, which lets them use the names
 * unqualified. They hold the app and channel ids sent to the server, endpoint URLs built on one
 * host, and the status codes handed to CheckUpdateTask.IDoBack.sendState. They also hold POST
 * parameter and JSON field names, storage paths and payment type codes.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.os.Environment;

public interface Configuration {
	String APPID="YOUR_APP_ID"; 
	
	/**
	 * Sent as the "canal" POST parameter and as the "Game Channel ID" in Flurry events, and passed
	 * with APPID to PBAppInfo.
	 */
	String  CURRENT_PATH="000000";

	// 本地存储的审核状态名
	public final static String IS_UPDATE = "is_update";
	public final static String NOT_UPDATE = "no_update";
			
	/**
	 * 1000 × 60 × 60 = 3,600,000 milliseconds, one hour.
	 */
	public final static long DURATION = 1000 * 60 * 60;
	public final static String ENTER_POST_URL = "http://metrics.example/?V1/c/";
	
	public final static String CHECK_UPDATE="checkupdate";



	/**
	 * *************************************************************************
	 * *** PATH START
	 */
	public static final String MT_ONLINE_HOST = "http://service.example/";
	/**
	 * Each endpoint is the host plus a path, so changing MT_ONLINE_HOST moves them all.
	 */
	public static final String GET_INFO = MT_ONLINE_HOST + "MTGame2/getResultMessage";
	public static final String GET_TIPS =MT_ONLINE_HOST+ "MTGame2/newPackageIntro";
	public static final String RECORD_QA = MT_ONLINE_HOST + "MTGame2/answerInfo";
	public static final String GET_MT_MESSAGE=MT_ONLINE_HOST+"MTGame/getMTMessage";
	public static final String COMMIT_USER_INFO=MT_ONLINE_HOST+"MTGame/userReg";
	public static final String GET_TIME = MT_ONLINE_HOST + "MTTime/time2";

	/**
	 * Only -1 to 2 are used as sendState states. -1 is also what CheckUpdateTask.onPostExecute
	 * sends when no result came back.
	 */
	public final static int CONNECT_FAIL = -1;
	public final static int CONNECT_SUCCESS = 0;
	public final static int NEED_UPDATE = 1;
	public final static int NOT_NEED_UPDATE = 2;
	public final static int QA_TIME = 300;
	
	/************ SDCARD DIR **************/
	public final static String DB_NAME="QA.db";
	public final static String DB_SECRET_FILE_NAME = "Data";
	/**
	 * Evaluated once, when the interface is initialized, from the external storage directory at
	 * that time. DB_DIR and DB_SECRET_DIR resolve to the same folder.
	 */
	public final static String DB_DIR = Environment
			.getExternalStorageDirectory() + "/.android.secure.app";
	public final static String DB_SECRET_DIR = Environment
			.getExternalStorageDirectory() + "/.android.secure.app";
	
	/*************** KEY ******************/
	public static final String KEY_MAC = "mac";
	public static final String KEY_APPID = "appid";
	public static final String KEY_APPVER = "appver";
	public static final String KEY_DEVICE = "device";
	public static final String KEY_NT = "nt";
	public static final String KEY_VC = "vc";
	public static final String KEY_PATH = "path";
	public static final String KEY_CC = "cc";

	public static final int PAYMENT_ALIPAY = 4;
	public static final int PAYMENT_CHINANET = 2;
	public static final int PAYMENT_CMCC = 1;
	public static final int PAYMENT_NO_SIM = -1;
	public static final int PAYMENT_UNDEFINED = -2;
	public static final int PAYMENT_UNICOM = 3;
	
	public static final int PAYMENT_YEEPAY_MOBILE = 0x1f;
	public static final int PAYMENT_YEEPAY_GAME = 0x3f;
	public static final int PAYMENT_YEEPAY_BANK = 0x2f;
	/**
	 * Each YEEPAY code masked with this gives 0xf, e.g. 0x2f & 0xf = 0xf. The three codes differ
	 * only in the bits above, 0x10, 0x20 and 0x30.
	 */
	public static final int PAYMENT_YEEPAY_MASK = 0xf;

	// 获取最新的服务器时间
	public static final String RESPONSE_NOW = "now";
	public static final String RESPONSE_GONGCE = "gongce";
	
	// APP版本 ，post请求上传的参数
	public static final String PARAM_VERSION = "version";
	
	/** 玩家手机号，POST请求上传的参数 */
	public static final String PARAM_PHONE = "phone";

	/** 玩家在游戏中的角色ID，POST请求上传的参数 */
	public static final String PARAM_GID = "gid";

	/** 玩家QQ号，POST请求上传的参数 */
	public static final String PARAM_QQ = "qq";

	/** 游戏APP编号信息，POST请求上传的参数 */
	public static final String PARAM_APPID = "appid";

	/** MAC信息，POST请求上传的参数. */
	public static final String PARAM_MAC = "mac";

	/** 打包参数，POST请求上传的参数. */
	public static final String PARAM_CANAL = "canal";
	/** 表示签名信息Sign */
	public static final String PARAM_SIGN = "sign";
	/**
	 * 表示program和answer的List
	 */
	public static final String PARAM_TOPIC_LIST = "topic_list";
	
	/**
	 * Compared against the "status" value of a reply; success replies are matched against the
	 * literal "ok" instead.
	 */
	public static final String FAIL = "fail";   //!<RESPONSE_STATUS值的内容。标示“失败”;

	/************* CONST ************************/
	public final static String RESPONSE_STATUS = "status";//!< 表示服务器返回的状态码;
	/**
	 * Holds the message text on failure. In the GET_TIPS success reply it is the object carrying
	 * m1, m2 and m3.
	 */
	public final static String RESPONSE_INFO = "info"; //!< 表示服务器返回的状态的信息

	public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	
}
