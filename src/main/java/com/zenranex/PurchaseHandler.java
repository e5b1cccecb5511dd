/*
 * A `Handler` that carries out purchase requests queued as message 101 by
 * `PlatformHandler.chargeDiamondsOn`. It first asks `GetOrderUtil` for a server order id, then
 * starts `JoyInterface.payBilling` with that id. Every outcome reaches native code through
 * `PlatformHandler.UniPayAsynResultCB`, with 1 for success and 0 for failure. Message 2 only shows
 * a network toast.
 */
package com.zenranex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import chukong.equipment.journal.JournalUtil;
import chukong.order.FinalOrderCallback;
import chukong.order.GetOrderUtil;

import com.zenranex.punchbox.immt_a_chs.Configuration;
import com.zenranex.punchbox.immt_a_chs.IamMT;

import joy.JoyCallback;
import joy.JoyInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHandler extends Handler implements Configuration {

	/**
	 * Static, so each new instance replaces the context that all instances use for toasts and
	 * dialogs.
	 */
	private static IamMT context;
	private ProgressDialog progressDialog;
	 /**
	  * Holds the server order id between the order callback and `requespurchase`, which passes it
	  * to `payBilling`; it is cleared on order failure.
	  */
	 private static String IAPOrder;

	public PurchaseHandler(IamMT _context) {
		context = _context;
	}

	public void checkOrder(String order) {

	}

	@Override
	public void handleMessage(Message msg) {
		Log.d("Test", "handleMessage");
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 2:
			Toast.makeText(context, "当前网络状态不佳，请稍候再试", Toast.LENGTH_SHORT).show();
			break;
		case 101:
			final float fPrice = bundle.getFloat("fPrice");
			final String productId = bundle.getString("ProductID");
			String szProductName = bundle.getString("szProductName");
			final String order = bundle.getString("order");
			// `chargeDiamondsOn` always sends "1" as a string, so this parses it to 1.
			final int productNum = Integer.parseInt(bundle.getString("productNum"));
			String uinf = bundle.getString("uinf");
			final String szProductName1 = szProductName;
			
			// The price is sent as text, for example 6.0f becomes "6.0".
			GetOrderUtil.getOrder(context, productId, fPrice+"", "1",
					PlatformHandler.usid, "000000", "YOUR_APP_KEY",
					"87", order, uinf, "",
					new FinalOrderCallback() {

						@Override
						public void nextStep(String s) {
							// "error" and "fail" differ only in the toast text; any other reply is
							// taken as the server order id.
							if (s.equals("error")) {
								Toast.makeText(context, "获取订单失败,请稍后再试",
										Toast.LENGTH_SHORT).show();
								IAPOrder = "";
								PlatformHandler.UniPayAsynResultCB(order, productId, 0);
							} else if (s.equals("fail")) {
								Toast.makeText(context, "获取订单失败，请检查网络状态",
										Toast.LENGTH_SHORT).show();
								IAPOrder = "";
								PlatformHandler.UniPayAsynResultCB(order, productId, 0);
							} else {
								Toast.makeText(context, "获取订单成功",
										Toast.LENGTH_SHORT).show();
								// This must be set before `requespurchase`, because `payBilling`
								// reads `IAPOrder` at call time.
								IAPOrder = s;
								requespurchase(szProductName1, fPrice, productId,order,productNum);
								IamMT.FLAG = true;
							}
						}
					});
			break;
		}
	}

	protected void showLoading(String tips) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(tips);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	protected void hideLoading() {
		Log.d("Test", "hideLoading");
		// The null check and reset make a second call do nothing.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	public void requespurchase(String productName, float price,
			final String product_id, final String order, int productNum) {
		String game_code = "mt30";
		// Two product ids bill under game code "by30"; every other id uses "mt30".
		if (product_id.equals("immt-a-chs_android_pd12")
				|| product_id.equals("immt-a-chs_android_pd13")) {
			game_code = "by30";
		}
		// The cast drops any fraction, so a price of 6.5 bills as 6.
		JoyInterface.payBilling((int)price, "release", "release", "1", "",
				new JoyCallback() {
					@Override
					public void onCallback(String err) {
						try {
							JSONObject jsonobj = new JSONObject(err);
							int status = (Integer) jsonobj.get("status");
							// Only status 1 counts as paid; every other status is reported as
							// failure.
							if (status == 1) {
								PlatformHandler.UniPayAsynResultCB(order, product_id, 1);
							} else {
								PlatformHandler.UniPayAsynResultCB(order, product_id, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that can't be parsed is reported as failure, so native code
							// still gets a result for the order.
							PlatformHandler.UniPayAsynResultCB(order, product_id, 0);
						}
					}
				}, IAPOrder, game_code, "ext3","ext4");
	}

	/**
	 * Does the same as `PlatformHandler.sendDefaultDataToSdk`, but sends a fixed sub channel
	 * "000000".
	 */
	public static String sendDefaultDataToSdk(int status, String fromServerId, String toServerId, float balance) {
		Log.e("ftxtest", "服务器：" + fromServerId + "&" + toServerId + ": PlatformHandler.PlatformHandler.usid:" + PlatformHandler.usid);
		try {
			JournalUtil.postLoginJournal("000000", fromServerId, toServerId, PlatformHandler.usid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
