/*
 * Base class for the Robolectric tests. Before each test it takes the Application, marks external
 * storage as mounted and starts a fresh OperatorServer, and it stops that server after the test.
 * Results from background threads only land once the main looper runs the messages they post, so
 * tests poll for them with waitFor.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import backend.OperatorServer;

/** Starts the backend stand-in for each test, mounts external storage, and waits for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected OperatorServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = OperatorServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails the test after 10 seconds. Each pass drains the main looper, then sleeps 20 ms so
		// worker threads can make progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
