/*
 * Click handler for a pay button. It calls BillingService.pay with the activity it holds, then
 * shows a short toast: success when pay returns true, and the unfinished-purchase text otherwise.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.multimode_billing_vac.BillingService;

/**
 * 支付按钮：发起支付并提示结果
 */
public class ButtonClickListener implements View.OnClickListener {
	private Activity activity;

	public ButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (BillingService.pay(activity)) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "未支付，购买没有完成", Toast.LENGTH_SHORT).show();
		}
	}
}
