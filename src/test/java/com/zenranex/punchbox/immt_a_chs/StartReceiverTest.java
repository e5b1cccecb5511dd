/*
 * Checks the receiver that starts MainService. Boot completion and the time-tick, outgoing-call
 * and phone-state broadcasts each start it. When ActivityManager already lists MainService as
 * running, the three wake-up broadcasts start nothing.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;

public class StartReceiverTest extends AppTestCase {
	private static final String[] WAKE_UPS = { Intent.ACTION_TIME_TICK, Intent.ACTION_NEW_OUTGOING_CALL,
			"android.intent.action.PHONE_STATE" };

	/**
	 * Sends the broadcast and runs the main looper so receivers execute. It returns the next
	 * started service, or null when none was started.
	 */
	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootAndPhoneBroadcastsStartTheService() {
		assertEquals(MainService.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());
		for (String action : WAKE_UPS)
			assertEquals(action, MainService.class.getName(), broadcast(action).getComponent().getClassName());
	}

	@Test
	public void aRunningServiceIsNotStartedAgain() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MainService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		for (String action : WAKE_UPS)
			assertNull(action, broadcast(action));
	}
}
