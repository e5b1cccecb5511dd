/*
 * Holds the SDK's fixed endpoints, request keys, status codes and HTTP settings as static fields
 * that other code reads by name. The only logic is getLandingUrl, which builds the authorization
 * page address from AUTHORIZE_URL and the app key held by the Wyx singleton.
 */
package com.telrifen.android.sdk;

import android.os.Bundle;

import com.telrifen.android.sdk.util.WyxUtil;

public class WyxConfig {
	
	/**
	 * Static final primitives and string literals here are compile-time constants, so Java copies
	 * their values into the code that uses them; after editing one, every class that reads it must
	 * be recompiled to see the change.
	 */
	public static final String MAIN_DOMAIN = "http://44.wyxm.appsina.com";

    public static final String AUTHORIZE_URL = "http://game.weibo.com/oauth/auth/";
    public static final String REDIRECT_URL = "http://game.weibo.com/m";
    public static final String RESPONSE_SUCCESS_CODE = "0";
    public static final int WEIBO_REPEATED = 45 ;

    /**
     * ERRORCODE and FROMTYPE are not final, unlike the keys around them, so any code can reassign
     * them at run time and every later reader sees the new value.
     */
    public static String ERRORCODE = "error_code";
    public static String FROMTYPE = "telrifen_android";
    public static final String SESSIONKEY = "sessionKey";
    public static final String TOKEN = "access_token";
    public static final String USERID = "uid";
    /**
     * Holds null, so any code that uses this as a file name must handle the null case itself.
     */
    public static final String COOKIE_CONFIG_FILE = null;

    /**
     * Built once, when the class initializes, by appending the path to MAIN_DOMAIN. It is not
     * final, so it is read at run time and can be replaced.
     */
    public static String JSON_MYINFO_URL = MAIN_DOMAIN+"/user/getUserInfo";
    public static final String FEED_URL = "http://game.weibo.com/api/1/statuses/upload.json";
    public static final String FOCUS_ON_SB_URL = "http://game.weibo.com/api/2/friendships/create.json";
    public static final String FOCUS_ON_GAMEWEIBO_URL = "http://game.weibo.com/api/2/friendships/follow_dev_blog.json";
    public static final String SEND_SUGGUESTION_CONTENT = "http://game.weibo.com/api/2/Message/sendDirectMessage";

    public static  final String GAME_INFO_URL = "http://game.weibo.com/api/1/application/show";


    public static final String CLIENT_NAME = "android";
    public static final String CLIENT_TYPE = "4";

    /**
     * PAYPAGE_URL already contains a query string, so further parameters must be joined to it with
     * "&", not "?".
     */
    public static final String PAYPAGE_URL = "http://i.game.weibo.cn/pay.php?method=page";
    /**
     * PAY_URL and PAY_QUERY_URL hold the same address, so the two calls can differ only in the
     * parameters sent with them.
     */
    public static final String PAY_URL = "http://i.game.weibo.cn/pay.php";
    public static final String PAY_QUERY_URL = "http://i.game.weibo.cn/pay.php";

    public static final int PAYMENT_DONE = 1;

    public static final String REGISTER_ORDER = "http://i.game.weibo.cn/registerOrder.php";

    //微博
    public static final String SHOW_USER_INFO_URL = "http://api.weibo.com/game/1/user/show.json";
    public static final String UID_USER_INFO_URL = "http://api.weibo.com/game/1/user/show_batch.json";
    public static final String CURRENT_APP_FRIENDS_ID_URL = "http://api.weibo.com/game/1/user/app_friend_ids.json";
    public static final String CURENT_USER_FRIENDS_ID_URL = "http://api.weibo.com/game/1/user/friend_ids.json";
    public static final String CURENT_USER_FRIENDS_URL = "http://api.weibo.com/game/1/user/friends.json";
    public static final String CURRENT_APP_FRIENDS_INFO_URL = "http://api.weibo.com/game/1/user/app_friends.json";
    public static final String ACTIVEFANS_URL = "http://api.weibo.com/game/1/friendships/followers_active.json";
    public static final String IS_FRIENDS_URL = "http://api.weibo.com/game/1/user/are_friends.json";
    public static final String SENDTEXTWEIBO_URL = "http://api.weibo.com/game/1/statuses/update.json";

    //排行榜
    public static final String SET_LEADERBOARDS_URL = "http://api.weibo.com/game/1/leaderboards/set.json";
    public static final String GET_FRIENDS_LEADERBORDS_URL = "http://api.weibo.com/game/1/leaderboards/get_friends.json";
    public static final String GET_TOTAL_LEADERBORDS_URL = "http://api.weibo.com/game/1/leaderboards/get_total.json";
    public static final String GET_ACHIEVEMENTS_URL = "http://api.weibo.com/game/1/achievements/get.json";
    public static final String SET_ACHIEVEMENTS_URL = "http://api.weibo.com/game/1/achievements/set.json";
    public static final String LEADERBORDS_COUNT_URL = "http://api.weibo.com/game/1/leaderboards/increment.json";
    public static final String GAME_RANK_URL = "http://api.weibo.com/game/1/leaderboards/user_rank_summary";

    //支付
    public static final String REQUEST_TOKEN = "http://api.weibo.com/game/1/pay/get_token.json";
    //提醒
    public static final String NOTICE_URL = "http://api.weibo.com/game/1/notice/sendNotice.json";

    //地理位置
    public static final String WIKI_SEARCH_URL = "http://api.weibo.com/game/1/search/geo_users.json";

    //授权
    public static final String EXCHANGE_SESSIONKEY = "http://game.weibo.com/oauth/auth/checkaccesstoken";

    //通讯录
    public static final String PHONENUMWEB_URL = "https://api.weibo.com/2/proxy/mcp/contact/by_phones.json";

    public static final int LOGIN_SUCCESS = 1;

    //http timeout
    public static final int HTTP_REQUEST_TIMEOUT = 1000 * 15;
    public static final String POST_REQUEST = "POST";
    public static final String GET_REQUEST = "GET";
    public static final String EMPTY_STRING = "";
    public static final String ASC_ORDER = "ASC";
    public static final String DESC_ORDER = "DESC";



    /**
     * Builds a new string on every call: AUTHORIZE_URL, then "?", then the source and
     * response_type pairs, in whatever encoding and order WyxUtil.encodeUrl gives the Bundle. The
     * app key is read from the Wyx singleton at call time, so the result depends on what getAppKey
     * returns at that moment.
     */
    public static String getLandingUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("source", Wyx.getInstance().getAppKey());
        // response_type reuses CLIENT_NAME, so changing CLIENT_NAME also changes this parameter.
        bundle.putString("response_type", CLIENT_NAME);

        StringBuilder url = new StringBuilder();
        url.append(AUTHORIZE_URL);
        // AUTHORIZE_URL has no query string of its own, so the "?" starts the parameter list.
        url.append("?");
        url.append(WyxUtil.encodeUrl(bundle));
        return url.toString();
    }

}
