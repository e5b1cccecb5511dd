/*
 * Stand-in for the carrier billing service (not rebuilt here): every payment answers unpaid.
 * Only a test's own call to setPaid may make it answer paid.
 */
package com.ixrivik.multimode_billing_vac;

import android.content.Context;
import android.util.Log;

public final class BillingService {
	private static boolean paid = false;

	public static synchronized boolean pay(Context context) {
		Log.i("BillingService", "payment from " + context.getPackageName() + ": " + (paid ? "paid" : "unpaid"));
		return paid;
	}

	/** For tests only. */
	public static synchronized void setPaid(boolean answer) {
		paid = answer;
	}
}
