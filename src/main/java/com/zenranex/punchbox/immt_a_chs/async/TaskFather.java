/*
 * Base AsyncTask for the server calls. onPreExecute shows a spinner dialog that neither back nor
 * outside taps can close, creates an AnalyzeHelper and caches the MAC, all on the UI thread.
 * Subclasses override doInBackground to return the raw reply. onPostExecute turns that reply into
 * a JSONObject for IDoBack.sentResult, then closes the dialog.
 */
package com.zenranex.punchbox.immt_a_chs.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenranex.punchbox.immt_a_chs.Configuration;
import com.zenranex.punchbox.immt_a_chs.util.AnalyzeHelper;

import org.json.JSONObject;

public class TaskFather extends AsyncTask<String, Void, String> implements Configuration {

	protected Context context;
	protected IDoBack idBack;
	protected ProgressDialog pd;
	protected AnalyzeHelper analyzeHelper;
	private String macString;

	public TaskFather(Context context, IDoBack idBack) {
		this.context = context;
		this.idBack = idBack;
	}

	@Override
	protected void onPreExecute() {
		// make sure can not be push back
		AnalyzeHelper.LogD("MainQAActivity===>onPreExecute");
		pd = new ProgressDialog(context);
		pd.setTitle("请稍后...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.show();
		AnalyzeHelper.LogD("MainQAActivity===>show");
		// Set here, before doInBackground runs, so subclasses can use analyzeHelper and
		// getMacString there.
		analyzeHelper = new AnalyzeHelper(context);
		macString = analyzeHelper.getMACAddress();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// This default makes onPostExecute report sentResult(null).
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null reply, or text that is not a JSON object, gives the callback null, so callers see
		// one failure signal.
		if (result != null) {
			try {
				AnalyzeHelper.LogD(result);
				JSONObject jsonObject = new JSONObject(result);
				AnalyzeHelper.LogD(jsonObject.toString());
				idBack.sentResult(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
				idBack.sentResult(null);
			}
		} else {
			idBack.sentResult(null);
		}
		// The dialog closes only after the callback returns.
		pd.dismiss();
	}

	public String getMacString() {
		return macString;
	}

	/**
	 * sentResult receives the parsed reply, or null on any failure.
	 */
	public interface IDoBack {
		public void sentStringResult(String string);

		public void sentResult(JSONObject jsonObject);
	}
}
