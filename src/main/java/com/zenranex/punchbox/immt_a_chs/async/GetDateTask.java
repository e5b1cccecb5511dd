/*
 * Fetches two server values with an empty POST while a spinner dialog is shown, and publishes them
 * for the rest of the app. onPreExecute shows the dialog on the UI thread, and doInBackground
 * performs the request. onPostExecute parses the JSON reply, decodes both fields with getSign,
 * stores them in MainActivity's static nowDate and gongceDate, then passes the reply to the
 * IDoBack callback. Unlike TaskFather, the dialog is not set non-cancelable, so the back key can
 * close it.
 */
package com.zenranex.punchbox.immt_a_chs.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.zenranex.punchbox.immt_a_chs.Configuration;
import com.zenranex.punchbox.immt_a_chs.MainActivity;
import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;
import com.zenranex.punchbox.immt_a_chs.util.HTTPMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GetDateTask extends AsyncTask<String, Void, String> implements
		Configuration {

	protected Context context;
	protected TaskFather.IDoBack idBack;
	protected ProgressDialog pd;

	public GetDateTask(Context context, TaskFather.IDoBack idBack) {
		this.context = context;
		this.idBack = idBack;
	}

	@Override
	protected void onPreExecute() {
		AnalyzeHelper.LogD("MainQAActivity===>onPreExecute");
		pd = new ProgressDialog(context);
		pd.setTitle("请稍后...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		AnalyzeHelper.LogD("MainQAActivity===>show");
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		return HTTPMethod.post("http://api.service.example/MTTime/time2", postParams);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		JSONObject jsonObject = null;
		try {
			AnalyzeHelper.LogD(result);
			jsonObject = new JSONObject(result);

			// Only an exact "ok" status counts as success. Any other status, a missing field, or a
			// null or malformed reply makes the JSONObject constructor or getString throw, and
			// every one of these paths ends in sentResult(null).
			if (jsonObject.getString(RESPONSE_STATUS).equals("ok")) {
				AnalyzeHelper.LogD(" 服务器返回正常");
				String nowTime = jsonObject.getString(RESPONSE_NOW);
				String gongceTime = jsonObject.getString(RESPONSE_GONGCE);
				nowTime = getSign(nowTime);
				gongceTime = getSign(gongceTime);
				AnalyzeHelper.LogD("nowTime=" + nowTime);
				AnalyzeHelper.LogD("gongceTime=" + gongceTime);
				// The static fields are written before the callback runs, so the callback can
				// already read the decoded values. The object passed on still holds the encoded
				// strings.
				MainActivity.nowDate = nowTime;
				MainActivity.gongceDate = gongceTime;
				idBack.sentResult(jsonObject);
			} else {
				idBack.sentResult(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			idBack.sentResult(null);
		}
		// Reached on every path, because the catch swallows all exceptions, so the dialog always
		// closes after the callback.
		pd.dismiss();
	}

	// Swaps each pair of characters (except the last four) and Base64-decodes the result
	private String getSign(String content) {
		// Trace for "abcdef12" (length 8): the loop swaps "ab" and "cd" to give "badc", stops when
		// four characters remain, and appends "ef12", so "badcef12" is what gets Base64-decoded.
		// For odd lengths the loop stops with three characters left unswapped. A null input
		// returns null.
		if (content != null) {
			int length = content.length();
			int i = 0;
			String temp = "";
			while (length - i > 4) {
				temp += content.charAt(i + 1);
				temp += content.charAt(i);
				i += 2;
			}
			temp += content.substring(i, length);
			return new String(Base64.decode(temp, Base64.DEFAULT));
		} else {
			return null;
		}

	}
}
