/*
 * Checks a server for a newer app build and reports the outcome through IDoBack. The background
 * step fetches the address passed to execute with HTTPMethod.getZlib and compares its "vc" with
 * the installed version code. When the server's build is newer and its "url" is non-empty, it
 * posts app id, MAC, channel and version name to GET_TIPS to get the dialog text. The
 * Configuration states CONNECT_FAIL, CONNECT_SUCCESS, NEED_UPDATE and NOT_NEED_UPDATE go to
 * sendState. The download details go to callBackToDownLoad only after a successful tips reply.
 */
package com.zenranex.punchbox.immt_a_chs;

import android.content.Context;
import android.os.AsyncTask;

import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;
import com.zenranex.punchbox.immt_a_chs.util.HTTPMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<String, Boolean, String>
		implements Configuration {
	/**
	 * Callbacks made from doInBackground run on the task's worker thread, so an implementation
	 * that touches views must hand that work to the UI thread itself.
	 */
	public interface IDoBack {
		public void callBackToDownLoad(String url, String vc, String m1,
				String m2, String m3);

		public void sendState(int state);
	}

	private IDoBack iDoBack;
	private String result;
	private Context context = null;
	private AnalyzeHelper analyzeHelper = null;

	public CheckUpdateTask(Context context, IDoBack iDoBack) {
		this.iDoBack = iDoBack;
		this.context = context;
		analyzeHelper = new AnalyzeHelper(context);
	}

	@Override
	protected String doInBackground(String... addr) {
		try {
			// Only addr[0] is used. A null reply counts as connection failure and also leaves
			// result null, so onPostExecute reports it again.
			result = HTTPMethod.getZlib(addr[0]);
			if (result == null) {
				iDoBack.sendState(CONNECT_FAIL);
			} else {
				AnalyzeHelper.LogD(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString(RESPONSE_STATUS).equals("ok")) {
						iDoBack.sendState(CONNECT_SUCCESS);
						AnalyzeHelper.LogD("当前版本为：" + AnalyzeHelper.getAPPVERSIONCODE());
						// Example: installed code 3 and "vc" "5" gives 3 < 5, so the update branch
						// runs; equal codes such as 5 and "5" report NOT_NEED_UPDATE. A
						// non-numeric "vc" throws NumberFormatException, which skips the inner
						// JSONException catch and reaches the outer catch, still giving
						// CONNECT_FAIL.
						if (AnalyzeHelper.getAPPVERSIONCODE() < Integer.parseInt(jsonObject.getString("vc"))) {
							AnalyzeHelper.LogD(" 当前版本低于最新版,检查url是否为空");
							// An empty url sends nothing after CONNECT_SUCCESS, so the listener
							// gets neither NEED_UPDATE nor NOT_NEED_UPDATE.
							if (!jsonObject.getString("url").equals("")) {
								AnalyzeHelper.LogD("下载url为" + jsonObject.getString("url"));
								// 获取安装包更新文案
								AnalyzeHelper.LogD("获取更新文案");
								List<NameValuePair> postParams = new ArrayList<NameValuePair>();
								BasicNameValuePair appIdParam = new BasicNameValuePair(
										PARAM_APPID, APPID);
								AnalyzeHelper.LogD(APPID);
								postParams.add(appIdParam);
								BasicNameValuePair macparam = new BasicNameValuePair(
										PARAM_MAC, analyzeHelper.getMACAddress());
								AnalyzeHelper.LogD(analyzeHelper.getMACAddress());
								postParams.add(macparam);
								BasicNameValuePair canalparam = new BasicNameValuePair(
										PARAM_CANAL, CURRENT_PATH);
								AnalyzeHelper.LogD(CURRENT_PATH);
								postParams.add(canalparam);
								BasicNameValuePair versionparam = new BasicNameValuePair(
										PARAM_VERSION, analyzeHelper.getAPPVERSIONNAME());
								AnalyzeHelper.LogD(analyzeHelper.getAPPVERSIONNAME());
								postParams.add(versionparam);
								String tipsResult = HTTPMethod.post(GET_TIPS, postParams);
								AnalyzeHelper.LogD("tipsResult:" + tipsResult);
								try {
									JSONObject obj = new JSONObject(tipsResult);
									// Status "fail", and any status other than "ok", only logs.
									// NEED_UPDATE is sent just on "ok", followed by the callback
									// with url and vc from the first reply and m1 to m3 from the
									// tips "info" object.
									if (obj.get(RESPONSE_STATUS).equals(FAIL)) {
										AnalyzeHelper.LogD("获取更新文案失败" + obj.getString(RESPONSE_INFO));
									} else if (obj.get(RESPONSE_STATUS).equals("ok")) {
										AnalyzeHelper.LogD("获取更新文案成功");
										obj = obj.getJSONObject(RESPONSE_INFO);
										iDoBack.sendState(NEED_UPDATE);
										iDoBack.callBackToDownLoad(jsonObject.getString("url"),
												jsonObject.getString("vc"),
												obj.getString("m1"), obj.getString("m2"),
												obj.getString("m3"));
									}
								} catch (Exception e) {
									// Errors in the tips request or its JSON are only logged, so
									// the listener is left with CONNECT_SUCCESS alone.
									e.printStackTrace();
									AnalyzeHelper.LogD("获取更新文案，网络异常");
								}
							}
						} else {
							iDoBack.sendState(NOT_NEED_UPDATE);
						}
					} else {
						iDoBack.sendState(CONNECT_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					iDoBack.sendState(CONNECT_FAIL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			iDoBack.sendState(CONNECT_FAIL);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		/**
		 * 没有返回结果时发送-1。
		 */
		if (result == null) {
			// This runs on the UI thread. A null result reports CONNECT_FAIL even though
			// doInBackground already reported it for the same cause.
			iDoBack.sendState(CONNECT_FAIL);
		}
		super.onPostExecute(result);
	}

}
