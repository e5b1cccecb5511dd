package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests the main screen against the local OperatorServer. They cover the announcement popup filled
 * from the server's reply, the start of MainService, the back-key sequence, a reply that arrives
 * after the screen has finished, and the activity each of the three buttons opens.
 */
public class MainActivityTest extends AppTestCase {

	@Test
	public void showsTheAnnouncementAndStartsTheService() throws Exception {
		server.announcement = "十二月中奖名单";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("十二月中奖名单", ((TextView) popup.getContentView().findViewById(R.id.info_tv)).getText().toString());
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The first back press closes the popup. The second alone does not finish the screen; only
		// the third does.
		main.onBackPressed();
		assertFalse(popup.isShowing());
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void noPopupOnceTheScreenIsClosed() throws Exception {
		server.announcement = "十二月中奖名单";
		MainActivity main;
		synchronized (server) { // the stand-in answers once the screen is closed
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.finish();
		}
		// Message 1 on mHandler carries the announcement reply. The loop polls up to 500 times at
		// 20 ms, about 10 s, until it is queued, and only then lets the looper run it.
		Handler info = ReflectionHelpers.getField(main, "mHandler");
		for (int i = 0; i < 500 && !info.hasMessages(1); i++)
			Thread.sleep(20); // until the announcement's answer is posted
		assertTrue(info.hasMessages(1));
		// Running that queued message after finish must leave popupWindow null, so a closed screen
		// builds no popup.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ReflectionHelpers.getField(main, "popupWindow"));
	}

	@Test
	public void buttonsOpenTheGuideTheQuizAndTheForm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.gonglve, R.id.dati, R.id.ziliao };
		Class<?>[] screens = { WebActivity.class, MainQAActivity.class, MainCommitActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
