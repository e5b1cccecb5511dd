/*
 * Serves a remote billing interface. It fetches a payment-method catalog from a billing server,
 * caches it and reshapes it for the caller, and maps product ids of the form "type-index" back to
 * raw product JSON. It also posts receipt verification and order payment requests and turns the
 * server replies into integer status codes. getPayment drives the main path: it takes the catalog
 * from the caller, from the IydBuffer cache or from the network through getPayList, stores it in
 * mData through setData, and builds the client view with getPayList_JSON. getPayType and
 * getPayData only work after that, because getPayData reads mData and both depend on ids that
 * getPayList_JSON generated. Requests built by makeCommonParams depend on ValrifenUser state,
 * which valrifenInit writes.
 */
package cn.velvinor.valrifen_apk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Valrifen extends IPay.Stub {
    public final static String ip = "http://billing.example/billing/services";// 服务器地址
	public final static String ip_orderpay = "http://pay.example/mobile/webServer/openPay";// 服务器地址
	public final static String VERSION = "1.0.01"; // 框架版本

	/**
	 * Used by getPayList as the catalog endpoint; getPayList also sends the method name again as a
	 * POST parameter.
	 */
	public final static String server_ip = ip + "/?method=billing.getPaymentMethod&is_filter=1"; // 请求设置地址

    public final static String PAY_YEEPAY = "other_prepaid_card"; // 接口方式 易宝点卡

    public final static String PAY_HUAFUBAO = "umpay_huafubao"; // 接口方式 话付宝
    public final static String PAY_ALIPAY = "alipay-mobile"; // 接口方式 支付宝
    public final static String PAY_VALRIFEN = "sms"; // 接口方式 sms计费
    public final static String PAY_MMIAP = "iap"; // 接口方式
    public final static String PAY_CMG = "cmg"; // 接口方式 移动
    public final static String PAY_CMGOL = "cmgol"; // 接口方式 移动
    public final static String PAY_VAC = "unicom_iap"; // 接口方式 联通
    public final static String PAY_TELE = "telecom_iap"; // 接口方式 电信
    public final static String PAY_UNION = "union_pay_huajian_buyu"; // 接口方式
                                                                       
    public final static String PAY_CMBCHINA = "CMBCHINA-WAP"; // 接口方式 招商银行
    public final static String PAY_CCB_ICBC = "ICBC-WAP"; // 接口方式 工商银行
    public final static String PAY_CCB_WAP = "CCB-WAP"; // 接口方式 建设银行

    /**
     * mData holds the raw catalog JSON for the current request; the two fields after it are read
     * out of mData by setData.
     */
    Context mContext;
	String mData;
	/**
	 * setData(null) clears mData but leaves this field and mNotity_delay at their previous values.
	 */
	String mServer_notity_url = null;
	int mNotity_delay = 0;
	
	/**
	 * Returns true only for an exact, case-sensitive match in PAY_CARD; null returns false, and
	 * setting i to the array length ends the scan at the first hit.
	 */
	public boolean isPrepaidCard(String s){
		boolean ismatch=false;	
		Log.d("test","isPrepaidCard;"+s);
		if(s!=null){
			for(int i=0;i<PAY_CARD.length;i++){
				if(s.equals(PAY_CARD[i])){
					ismatch=true;
					i=PAY_CARD.length;
				}
			}
		}
		return ismatch;
	}

    /**
     * Prepaid card types that getPayType returns as-is instead of mapping them to one of the PAY_
     * constants.
     */
    private final static String[] PAY_CARD = {
            "easyown",
            "cucard",
            "ctcard",
            "jiuyou",
            "junnet",
            "netease",
            "qqcard",
            "sndacard",
            "sohu",
            "tianhong",
            "tianxia",
            "wanmei",
            "zhengtu",
            "zongyou",

    };
	
	IydNet iydnet;
	IydBuffer iydbuffer;
	/**
	 * Each instance owns its own cache and network helper, both built from the same context that
	 * is later used for system services.
	 */
	public Valrifen(Context context){
		mContext=context;
		iydbuffer=new IydBuffer(mContext);
		iydnet = new IydNet(mContext);
		log("[ valrifen ] version:" + VERSION);
	}

	private void log(String log) {
		Log.i("Valrifen", log);
	}

	/**
	 * If mData is malformed JSON it is still stored, the exception is only printed, and the url
	 * and delay keep their old values; optString returns an empty string when "url" is missing.
	 */
	public void setData(String s) {
		mData = s;
		if (mData != null) {
			JSONObject job;
			try {
				job = new JSONObject(mData);
				mServer_notity_url = job.optString("url");
				mNotity_delay = job.optInt("sendDelay", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getNotityUrl(){
		return mServer_notity_url;
	}
	
	public int getNotity_delay(){
		return mNotity_delay;
	}

	/**
	 * Splits the id at its last dash so that types which contain dashes still work; for example
	 * "alipay-mobile-2" gives ["alipay-mobile","2"] and returns PAY_ALIPAY. An id without a dash
	 * yields one element and returns null, and so does an unknown type.
	 */
	public String getPayType(String id) {
		String result = null;
		if (id != null) {
			String[] test = split(id,"-");
			Log.d("test","length:"+test.length);
			if (test != null && test.length == 2) {
				String str = test[0];
				Log.d("test","type:"+str);
				if (str.equals(PAY_VALRIFEN)) {
					result = PAY_VALRIFEN;
				} else if (str.equals(PAY_ALIPAY)) {
					result = PAY_ALIPAY;
				} else if (str.equals(PAY_HUAFUBAO)) {
					result = PAY_HUAFUBAO;
				} else if (str.equals(PAY_YEEPAY)) {
					result = PAY_YEEPAY;
				} else if (str.equals(PAY_MMIAP)) {
					result = PAY_MMIAP;
				} else if (str.equals(PAY_CMG)) {
					result =PAY_CMG;
				} else if (str.equals(PAY_CMGOL)) {
					result =PAY_CMGOL;
				} else if (str.equals(PAY_VAC)) {
					result =PAY_VAC;
				} else if (str.equals(PAY_TELE)) {
				    result =PAY_TELE;
				} else if (str.equals(PAY_UNION)) {
				    result =PAY_UNION;
				} else if (str.equals(PAY_CCB_WAP)) {
				    result =PAY_CCB_WAP;
				} else if (str.equals(PAY_CCB_ICBC)) {
				    result =PAY_CCB_ICBC;
				}else if (str.equals(PAY_CMBCHINA)) {
					result = PAY_CMBCHINA;
				}else if(isPrepaidCard(str)){
					result = str;
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same id format: "sms-1" selects the first billingInfo entry whose type is "sms" and
	 * returns product[1] of that entry as a string. The index lines up with the ids that
	 * getPayList_JSON generates because both walk the same product array in the order stored in
	 * mData. A non-numeric or out-of-range index throws, which is caught, and the method returns
	 * null.
	 */
	public String getPayData(String id) {
		String result = null;
		if (mData != null && id != null) {
			Log.d("test","mData:"+mData);
			String[] test = split(id,"-");
			if (test != null && test.length == 2) {
				try {
					JSONArray temp = new JSONObject(mData).getJSONObject(
							"productList").getJSONArray("billingInfo");
					String s1 = test[0];
					int s2 = Integer.valueOf(test[1]);
					for (int i = 0; i < temp.length(); i++) {
						if (temp.getJSONObject(i).getString("type").equals(s1)) {
							result = temp.getJSONObject(i)
									.getJSONArray("product")
									.getJSONObject(s2).toString();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the client view of the catalog. productList.helpInfo and each entry's type, title and
	 * desc are read with getString, so if any of them is missing the whole method returns null.
	 * Product fields use opt reads, which give 0 or an empty string when a field is absent.
	 */
	public JSONObject getPayList_JSON(String s) {
		try {
			
			JSONArray temp = new JSONObject(s).getJSONObject("productList").getJSONArray("billingInfo");
			JSONObject job=new JSONObject();
			JSONArray result = new JSONArray();
			job.put("helpInfo", new JSONObject(s).getJSONObject("productList").getString("helpInfo"));
			for (int i = 0; i < temp.length(); i++) {
				
				JSONObject job_temp = new JSONObject();
				String s1 = temp.getJSONObject(i).getString("type");				
				job_temp.put("type", s1);
				job_temp.put("title",temp.getJSONObject(i).getString("title"));
				job_temp.put("desc",temp.getJSONObject(i).getString("desc"));
			    // promo_mode defaults to 0 when absent.
			    job_temp.put("promo_mode",temp.getJSONObject(i).optInt("promo_mode",0));
				// estimated_result_time is optional: if it is missing or not an int, the key is
				// left out of the entry.
				try
				{
				    job_temp.put("estimated_result_time",temp.getJSONObject(i).getInt("estimated_result_time"));
				}
				catch(Exception ex)
				{
				    
				}
				JSONArray temp_product=temp.getJSONObject(i).getJSONArray("product");
				JSONArray job_array=new JSONArray();
				for(int j=0;j<temp_product.length();j++){					
					JSONObject job_temp_product=new JSONObject();
					// The id is the type plus the product's position in the array; with type "sms"
					// and j=2 it is "sms-2". getPayType and getPayData parse this format with
					// split.
					job_temp_product.put("id", s1+"-"+j);
					job_temp_product.put("title",temp_product.getJSONObject(j).optString("title"));
					job_temp_product.put("unit",temp_product.getJSONObject(j).optString("unit"));
					job_temp_product.put("desc",temp_product.getJSONObject(j).optString("desc"));
					job_temp_product.put("price",temp_product.getJSONObject(j).optInt("price"));
					job_temp_product.put("promo_title",temp_product.getJSONObject(j).optString("promo_title"));
					job_temp_product.put("promo_token",temp_product.getJSONObject(j).optInt("promo_token"));
					job_temp_product.put("currency",temp_product.getJSONObject(j).optString("currency"));
					job_temp_product.put("token",temp_product.getJSONObject(j).optInt("token"));
					// Only SMS entries carry notices; each product keeps its own notice, and the
					// last product with a non-empty notice sets the notice on the entry.
					if (s1.equals(PAY_VALRIFEN)) {
						job_temp_product.put( "notice",temp_product.getJSONObject(j).optString("notice"));
						if (temp_product.getJSONObject(j).optString("notice") != null&& !temp_product.getJSONObject(j).optString("notice").equals("")) {
							job_temp.put("notice",temp_product.getJSONObject(j).optString("notice"));
						}
					}
					job_array.put(job_temp_product);
				}
				// Entries with no products are dropped, so the client only sees types it can
				// actually buy.
				if(job_array.length()>0){
				    job_temp.put("product", job_array);
					result.put(job_temp);
				}
			}
			job.put("billingInfo", result);
			return job;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Returns the extra info of the active network, such as the APN name on mobile data, or null
     * when there is no usable network; makeCommonParams turns that null into "".
     */
    private String getType() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return networkInfo.getExtraInfo();
        }
        return null;
    }

	/**
	 * Returns the softwareUpgradeInfo object as a string only when its status is non-zero; a JSON
	 * error gives null.
	 */
	private String getUpgradeInfo(String s) {
		String result = null;
		try {
			JSONObject job = new JSONObject(mData);
			int status = job.getJSONObject("softwareUpgradeInfo").getInt(
					"status");
			if (status != 0) {
				result = job.getJSONObject("softwareUpgradeInfo").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when ValrifenUser reports that it is not registered. Otherwise it appends to
	 * the given list, or to a new one if the list is null, and returns it. An exception partway
	 * through is caught, so the list may be returned only partly filled.
	 */
	List<NameValuePair> makeCommonParams(List<NameValuePair> params) {
		
		ValrifenUser umanager= ValrifenUser.getInstance(mContext);
		boolean res=umanager.checkRegist();
		if(!res){
			return null;
		}
		String simpleid = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.getSubscriberId();
            // The operator code comes from the network operator string; if the lookup throws,
            // simpleid stays null and is sent as "".
            simpleid = telephonyManager.getNetworkOperator();
            telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
  

		try {
			if(params==null)
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id",umanager.getMerchantId()));
			params.add(new BasicNameValuePair("user_id",umanager.getUser()));
			params.add(new BasicNameValuePair("userId",umanager.getUser()));
			params.add(new BasicNameValuePair("channel_type",umanager.getChannelType()));
			params.add(new BasicNameValuePair("channel_id",umanager.getChannelId()));
					
			// These identifier keys are always sent with empty values.
			ParamsAdd(params, "imsi", "");
			ParamsAdd(params, "serialnumber", "");
			ParamsAdd(params, "sys_imsi", "");
			ParamsAdd(params, "sys_sn", "");
			ParamsAdd(params, "imsi_1", "");
			ParamsAdd(params, "sn_1", "");
			ParamsAdd(params, "imsi_2", "");
		    ParamsAdd(params, "sn_2", "");
		    String apn = getType();
            ParamsAdd(params, "apn", apn);
            ParamsAdd(params, "operator", simpleid);
            params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
            params.add(new BasicNameValuePair("os", "android"));
            // Build.VERSION.SDK is the API level as a string.
            params.add(new BasicNameValuePair("os_version", android.os.Build.VERSION.SDK));
            params.add(new BasicNameValuePair("clientVersion",system.getVersionName(mContext)));
            params.add(new BasicNameValuePair("brand", android.os.Build.MANUFACTURER));
            params.add(new BasicNameValuePair("model_name", android.os.Build.PRODUCT));
        
			params.add(new BasicNameValuePair("imei",system.getIMEI(mContext)));
			params.add(new BasicNameValuePair("phonenumber",system.getTelnumber(mContext)));
			params.add(new BasicNameValuePair("bundle_id", "YOUR_BUNDLE_ID"));
			params.add(new BasicNameValuePair("upgrade_version",VERSION));
			params.add(new BasicNameValuePair("presets", "true"));
			params.add(new BasicNameValuePair("appid", umanager.getAppId()));

		} catch (Exception e) {
		    e.printStackTrace();
		}	
			
		return params;
	}

	/**
	 * Posts the common parameters, method, v=2 and carrier, plus every key of the caller's JSON as
	 * a string, to server_ip. If s is not valid JSON, carrier is sent as "" and the second parse
	 * throws, so the method returns null. It returns the sorted response when sequence succeeds,
	 * the raw response when it fails, and null when there is no response.
	 */
	private String getPayList(String s) {

		String result = null;
		Log.d("panlou","jsonData:"+s);
		JSONObject job;
		String carrier=null;
		try {
			job = new JSONObject(s);
			carrier=job.optString("carrier");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		List<NameValuePair> params = makeCommonParams(null);
		params.add(new BasicNameValuePair("method", "billing.getPaymentMethod"));
		params.add(new BasicNameValuePair("v", "2"));
		ParamsAdd(params, "carrier", carrier);
		try {			
			job = new JSONObject(s);
			Iterator<?> iterator = job.keys();
			for (; iterator.hasNext();) {
				String keyname = iterator.next().toString();
				String keyvalue = job.getString(keyname);
				params.add(new BasicNameValuePair(keyname, keyvalue));
			}
			String temp = iydnet.httpPostResponse(server_ip, params);
			if (temp != null) {
				result = temp;
				temp = sequence(temp);
				if (temp != null) {
					result = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Does nothing for a null list; a null value is replaced by defaultvalue so that every key is
	 * still sent.
	 */
	private void ParamsAdd(List<NameValuePair> params, String key,
			String value, String defaultvalue) {
		if (params != null) {
			if (value == null) {
				value = defaultvalue;
			}
			params.add(new BasicNameValuePair(key, value));
		}
	}

	private void ParamsAdd(List<NameValuePair> params, String key, String value) {
		ParamsAdd(params, key, value, "");
	}

	// Sorts productList.billingInfo by "order_by" (selection sort)
	private String sequence(String data) {
		// Each row of a is [original index, order_by]. Selection sort moves whole rows, and array2
		// is then rebuilt from the original indexes. For order_by values [3,1,2] the new order is
		// original entries 1, 2, 0. The sort is not stable: [2,2,1] comes out as indexes 2, 1, 0.
		// An entry without order_by throws, and the method returns null.
		try {
			JSONObject job=new JSONObject(data);
			JSONArray array1 = job.getJSONObject("productList")
					.getJSONArray("billingInfo");
			int a[][] = new int[array1.length()][2];
			for (int i = 0; i < array1.length(); i++) {
				a[i][0] = i;
				a[i][1] = array1.getJSONObject(i).getInt("order_by");
			}
			for (int i = 0; i < a.length - 1; i++) {
				int i1 = i;
				for (int j = i + 1; j < a.length; j++) {
					// A strict less-than keeps the first minimum found in the unsorted part.
					if (a[j][1] < a[i1][1]) {
						i1 = j;
					}
				}
				int a0, a1;
				a0 = a[i][0];
				a1 = a[i][1];
				a[i][0] = a[i1][0];
				a[i][1] = a[i1][1];
				a[i1][0] = a0;
				a[i1][1] = a1;
			}
			JSONArray array2 = new JSONArray();
			for (int i = 0; i < array1.length(); i++) {
				array2.put(array1.getJSONObject(a[i][0]));
			}
			// Replaces the array in place so that every other field of the response is kept as it
			// was.
			job.getJSONObject("productList").remove("billingInfo");
			job.getJSONObject("productList").put("billingInfo", array2);
			return job.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Behaves like getType, but returns "" instead of null when there is no network.
	 */
	private String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			return networkInfo.getExtraInfo();
		}
		return "";
	}
	
	// Splits at the last occurrence of str
	private String[] split(String src,String str){
		// Returns null only when an argument is null. The separator is assumed to be one character
		// because index+1 skips exactly one: "sms-3" gives ["sms","3"], "sms-" gives ["sms",""]
		// and "abc" gives ["abc"].
		String[] test=null;				
		if(src!=null&&str!=null){
			int index;
			index=src.lastIndexOf(str);
			if(index>-1)
			{
				try{
				test=new String[2];
				test[0]=src.substring(0, index);
				test[1]=src.substring(index+1);
				}catch(Exception ex)
				{
					test=new String[1];
					test[0]=src;
				}
			}
			else
			{
				test=new String[1];
				test[0]=src;
			}
			
		}
		
		return test;
	}

	/**
	 * When true, getPayment reads the cache on every call that has no caller data, even if the
	 * caller did not ask for it.
	 */
	boolean usecache=false;
	public void setCache(boolean b){
		usecache=b;
		}

	@Override
	public String getPayment(String s) throws RemoteException {		
		String result = null;
		String data=null;
		
		Log.d("palou","json:"+s);
		
		String uuid_cache=null;
		
		if(s!=null)
		{
			JSONObject job=null;
			try {
				job=new JSONObject(s);
				Log.d("palou","job"+job.toString());
				// "cache" and "valrifen-data" are removed so that they become part of neither the
				// cache key nor the request parameters.
				uuid_cache=job.optString("cache",null);
				job.remove("cache");
				data=job.optString("valrifen-data", null);
				job.remove("valrifen-data");
				// A random uuid is added only when the caller supplies data, which gives that data
				// its own cache key.
				if(data!=null){
					String uuid=UUID.randomUUID().toString();
					job.put("uuid", uuid);					
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}		
			String jobstr=job.toString();
			// Clears the catalog left by the previous call so it cannot be reused for this
			// request.
			setData(null);
			if(data!=null&&!data.equals(""))
				setData(data);
			else
			{
				// The cache is consulted only when the caller supplied no data and caching is
				// enabled globally or by the "cache" flag.
				if(usecache||(uuid_cache!=null&&uuid_cache.equals("true")))
					setData(iydbuffer.getBuffer(jobstr));
			}
			
			Log.d("test","mData9999:"+mData);
				
			// Network path. The result is written to the cache only if getPayList_JSON could build
			// a view, so a response that is missing required fields is never cached.
			if(mData==null){
				setData(getPayList(jobstr));
				job=getPayList_JSON(mData);	
				
				if(job!=null)			
					iydbuffer.putBuffer(jobstr, mData);
				
			}
			else
			{
				job=getPayList_JSON(mData);
				
				// Data that came from the cache is not written back; data the caller supplied is
				// stored under the uuid key.
				if(job!=null){				
					if(data!=null)				
						iydbuffer.putBuffer(jobstr, mData);					
				}		
			}
		
			if(job!=null){
				JSONObject temp=new JSONObject();
				try {
					temp.put("data", job);
					temp.put("key", jobstr);
					result=temp.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		return result;
	}

	@Override
	public String getQueryResults(String json_param) throws RemoteException {
		String result = null;
		try
		{
			JSONObject json_array=new JSONObject(json_param);
			String json_receipt = json_array.getString("receipt");
			String verify_nums = json_array.optString("verify_nums", "0");
			
			JSONObject json_Object=new JSONObject(json_receipt);
			String receipt_data = json_Object.getString("receipt_data");
			String type = json_Object.getString("type");
			
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method","billing.verifyReceipt"));
			params.add(new BasicNameValuePair("type",type));
			params.add(new BasicNameValuePair("receipt_data",receipt_data));
			params.add(new BasicNameValuePair("verify_nums",verify_nums));
	
			String orderpay_result = iydnet.httpPostResponse(ip, params);
			
			JSONObject json_result=new JSONObject(orderpay_result);
			
			int status=json_result.getInt("status");
		
			String result_message="";
			String result_tip1=null,result_tip2=null;
			// Server codes are mapped as 0 to 1, 200 to 0, 204 to 2 and 500 to -1. Any other code
			// stays 500 with an empty message.
			int result_status=500;
			
			switch(status)
			{
			    case 0://处理成功
			        result_status=1;
			        // Success text comes from the "messages" array, while failures read from
			        // "errors"; in both cases only the first element is used.
			        result_message=json_result.getJSONArray("messages").getJSONObject(0).getString("message");
			        result_tip1=json_result.getJSONArray("messages").getJSONObject(0).optString("tip1", null);
			        result_tip2=json_result.getJSONArray("messages").getJSONObject(0).optString("tip2", null);
			        break;
			    case 200://失败
			        result_status=0;
                    result_message=json_result.getJSONArray("errors").getJSONObject(0).getString("message");
                    result_tip1=json_result.getJSONArray("errors").getJSONObject(0).optString("tip1", null);
                    result_tip2=json_result.getJSONArray("errors").getJSONObject(0).optString("tip2", null);
			        break;
			    case 204://未知
                    result_status=2;
                    result_message=json_result.getJSONArray("errors").getJSONObject(0).getString("message");
                    result_tip1=json_result.getJSONArray("errors").getJSONObject(0).optString("tip1", null);
                    result_tip2=json_result.getJSONArray("errors").getJSONObject(0).optString("tip2", null);
                    break;
			    case 500://错误
			        result_status=-1;
			        break;    			        
			}
			
			JSONObject json=new JSONObject();						
			json.put("message", result_message);
			if(result_tip1!=null){
				json.put("tip1", result_tip1);
			}
			if(result_tip2!=null){
				json.put("tip2", result_tip2);
			}
			json.put("receipt", json_receipt);			
			json.put("status", result_status);
			result=json.toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}

    @Override
    public String payOrder(String json) throws RemoteException {
        List<NameValuePair> params = makeCommonParams(null);
        String result=null;
        try {            
            JSONObject json_array = new JSONObject(json);
            String orderId = json_array.getString("order_id");
            double orderPrice = json_array.getDouble("order_price");
            
            
            ParamsAdd(params, "orderId", orderId);
            // The price is sent in double form, so 6 is sent as "6.0".
            ParamsAdd(params, "orderPrice", orderPrice+"");
                        
            String orderpay_result = iydnet.httpPostResponse(ip_orderpay, params);
            
            log("url:"+ip_orderpay);
            log("params:"+params);
            log("result:"+orderpay_result);
            
            json_array=new JSONObject(orderpay_result);
            
            String status=json_array.getString("status");
            String msg=json_array.getString("msg");
            
            // Reply statuses are mapped as success to 1, unknown to 2 and fail to 0; an empty
            // status stays 500 and any other value gives -1.
            int int_status = 500;
            
            if(status==null||status.length()==0){
            	
            }
            else if("success".equals(status)){
            	int_status=1;
            }
            else if("unknown".equals(status)){//未知
            	int_status=2;
            }
            else if("fail".equals(status)){//失败
            	int_status=0;
            }
            else {
            	int_status=-1;
            }
            
            
            JSONObject json_object=new JSONObject();
            json_object.put("message", msg);
            json_object.put("status", int_status);
            
            result=json_object.toString();
                    
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	@Override
	public String getPackageName() throws RemoteException {
		// The package of the hosting context.
		return mContext.getPackageName();
	}

	@Override
	public String getActivityName() throws RemoteException {
		// A fixed activity class name that is returned to clients.
		return "cn.velvinor.valrifen_apk.ValrifenActivity";
	}

	@Override
	public boolean valrifenInit(String merchant_id, String app_id,String user_id)
			throws RemoteException {
		boolean res=false;
		ValrifenUser umanager=ValrifenUser.getInstance(mContext);
		umanager.setMerchantId(merchant_id);
		umanager.setAppId(app_id);
		umanager.getVersion();
		umanager.getChannelType();
		umanager.getChannelId();
		
		if(user_id!=null&&!user_id.equals(""))
		umanager.setUser(user_id);
		else
		umanager.initUser();
		
		res=true;		
		return res;
	}


	@Override
	public boolean checkRegist() {
		ValrifenUser umanager= ValrifenUser.getInstance(mContext);
		return umanager.checkRegist();
	}
}
