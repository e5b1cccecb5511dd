/*
 * Checks the billing MainActivity. It must request portrait orientation, and its pay button must
 * toast the unpaid text while BillingService reports unpaid and the success text after
 * setPaid(true).
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ixrivik.multimode_billing_vac.BillingService;
import com.ixrivik.multimode_billing_vac.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BillingScreenTest extends AppTestCase {

	@Test
	public void payingTellsTheBillingAnswer() {
		MainActivity billing = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, billing.getRequestedOrientation());
		View pay = billing.findViewById(R.style.upomp_lthj_layout_width_height_ff);
		pay.performClick();
		assertEquals("未支付，购买没有完成", ShadowToast.getTextOfLatestToast());
		// setPaid is static state shared by all tests, so the finally block resets it to false
		// even when an assertion fails.
		BillingService.setPaid(true);
		try {
			pay.performClick();
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		} finally {
			BillingService.setPaid(false);
		}
	}
}
