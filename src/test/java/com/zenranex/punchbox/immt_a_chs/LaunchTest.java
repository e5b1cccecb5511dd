/*
 * Starts the manifest's launcher activity as LoadingActivity and advances the main looper by four
 * seconds. It then checks that the splash has started MainActivity and is finishing.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

	@Test
	public void splashFadesInThenOpensTheMainScreen() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoadingActivity splash = (LoadingActivity) Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		// idleFor runs every posted delay that falls due within four simulated seconds, with no
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
