/*
 * Drives WebActivity through Robolectric and acts on it only through view clicks, back presses and
 * touch events that fling feeds to dispatchTouchEvent. One test walks the page history, reload,
 * share, the full-window toggle and closing. The other checks that a swipe hides MainLayout, and
 * that each menu item loads its page and shows MainLayout again.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestCase {

	@Test
	public void browsesTheGuide() {
		// setup() takes the activity through create, start and resume, so the first page is
		// expected to be loaded already.
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		WebView view = (WebView) web.findViewById(R.id.WebView);
		ShadowWebView page = shadowOf(view);
		assertEquals("http://mta.guide.example", page.getLastLoadedUrl());
		page.pushEntryToHistory(view.getUrl()); // the shadow keeps no history of its own
		// A leftward swipe opens the menu so HeroID can be clicked, which loads the hero profile
		// page.
		fling(web, 400, 100);
		web.findViewById(R.id.HeroID).performClick();
		// Pushing the profile page as well gives the history an earlier entry, home, to move back
		// to.
		page.pushEntryToHistory(view.getUrl());
		// The test expects AdvanceBtn to move back to the home entry and RetreatBtn to move
		// forward to the profile again.
		web.findViewById(R.id.AdvanceBtn).performClick();
		assertEquals("http://mta.guide.example", view.getUrl());
		web.findViewById(R.id.RetreatBtn).performClick();
		assertEquals("http://mta.guide.example/heros-profile", view.getUrl());
		web.findViewById(R.id.RefreshBtn).performClick();
		// Exactly one reload is expected, so a click must not reload more than once.
		assertEquals(1, page.getReloadInvocations());
		// With an earlier entry to go to, back returns to home and the activity stays open.
		web.onBackPressed();
		assertEquals("http://mta.guide.example", view.getUrl());
		assertFalse(web.isFinishing());

		// Sharing hands the current page's URL to another app in an ACTION_VIEW intent, which
		// Robolectric records instead of starting.
		web.findViewById(R.id.ShareBtn).performClick();
		Intent share = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertEquals("http://mta.guide.example", share.getDataString());

		// fullWindow toggles both bars: the first click sets them to GONE and the second makes
		// them VISIBLE again.
		web.findViewById(R.id.fullWindow).performClick();
		assertEquals(View.GONE, web.findViewById(R.id.TopLayout).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.FootLayout).getVisibility());
		web.findViewById(R.id.fullWindow).performClick();
		assertEquals(View.VISIBLE, web.findViewById(R.id.TopLayout).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.FootLayout).getVisibility());
		web.findViewById(R.id.TopButton).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aFlingRevealsTheMenuAndEachItemOpensItsPage() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.WebView));
		View main = web.findViewById(R.id.MainLayout);
		// items and pages are parallel arrays. HeadID and HomeID both open the home page, and
		// ForumID is the only item on another host.
		int[] items = { R.id.HeadID, R.id.HomeID, R.id.HeroID, R.id.MissionID, R.id.GuideID, R.id.MasterID,
				R.id.PVPID, R.id.FAQID, R.id.ForumID };
		String[] pages = { "http://mta.guide.example", "http://mta.guide.example",
				"http://mta.guide.example/heros-profile", "http://mta.guide.example/instance",
				"http://mta.guide.example/new-player-guide", "http://mta.guide.example/master-road",
				"http://mta.guide.example/pvp", "http://mta.guide.example/faq",
				"http://bbs.guide.example/forum-105-1.html" };
		for (int i = 0; i < items.length; i++) {
			// Each click closes the menu again, so every item needs a fresh swipe before it can be
			// clicked.
			fling(web, 400, 100);
			assertEquals(View.INVISIBLE, main.getVisibility());
			web.findViewById(items[i]).performClick();
			assertEquals(View.VISIBLE, main.getVisibility());
			assertEquals(pages[i], page.getLastLoadedUrl());
		}
		// A rightward swipe also hides MainLayout, and the vertical fling after it leaves
		// MainLayout hidden.
		fling(web, 100, 400);
		assertEquals(View.INVISIBLE, main.getVisibility());
		fling(web, 400, 400);
		assertEquals(View.INVISIBLE, main.getVisibility());
	}

	/** A quick horizontal swipe from x=from to x=to (a vertical one when they are equal). */
	private static void fling(WebActivity web, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// With equal ends the drag goes down: fling(web, 400, 400) runs from (400,300) to
		// (400,600). Otherwise y stays at 300: fling(web, 400, 100) runs left from (400,300) to
		// (100,300).
		float y = from == to ? 600 : 300;
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		// The move comes 10 ms after the down and the up 10 ms later, so the whole gesture spans
		// 20 ms of event time.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, (300 + y) / 2, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
	}
}
