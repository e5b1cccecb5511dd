/*
 * Registers the user by POSTing the MAC captured in TaskFather.onPreExecute with two
 * caller-supplied values. TaskFather handles the dialog and the JSON reply.
 */
package com.zenranex.punchbox.immt_a_chs.async;

import android.content.Context;

import com.zenranex.punchbox.immt_a_chs.util.HTTPMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoCommitTask extends TaskFather {
	public GoCommitTask(Context context, IDoBack idBack) {
		super(context, idBack);
	}

	@Override
	protected String doInBackground(String... params) {

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_MAC, getMacString()));
		// The caller must pass at least two strings, params[0] for PARAM_PHONE and params[1] for
		// PARAM_QQ, or indexing throws.
		postParams.add(new BasicNameValuePair(PARAM_PHONE, params[0]));
		postParams.add(new BasicNameValuePair(PARAM_QQ, params[1]));
		return HTTPMethod.post("http://api.service.example/MTGame/userReg", postParams);
	}

}
