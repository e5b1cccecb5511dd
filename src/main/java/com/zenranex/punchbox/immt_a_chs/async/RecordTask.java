/*
 * Uploads an answer record: the app id, MAC, channel path and version name, plus three
 * caller-supplied strings. TaskFather shows the dialog and parses the reply.
 */
package com.zenranex.punchbox.immt_a_chs.async;

import android.content.Context;

import com.zenranex.punchbox.immt_a_chs.util.HTTPMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordTask extends TaskFather {

	public RecordTask(Context context, IDoBack idBack) {
		super(context, idBack);
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_APPID, APPID));
		// analyzeHelper is set in TaskFather.onPreExecute, which AsyncTask runs before
		// doInBackground. getMACAddress returns its shared cached value after the first non-null
		// lookup.
		postParams.add(new BasicNameValuePair(PARAM_MAC, analyzeHelper.getMACAddress()));
		postParams.add(new BasicNameValuePair(PARAM_CANAL, CURRENT_PATH));
		postParams.add(new BasicNameValuePair(PARAM_VERSION, analyzeHelper.getAPPVERSIONNAME()));
		// execute needs three arguments in this order: topic list, phone, then the PARAM_QQ value.
		postParams.add(new BasicNameValuePair(PARAM_TOPIC_LIST, params[0]));
		postParams.add(new BasicNameValuePair(PARAM_PHONE, params[1]));
		postParams.add(new BasicNameValuePair(PARAM_QQ, params[2]));
		return HTTPMethod.post("http://api.service.example/MTGame2/answerInfo", postParams);
	}

}
