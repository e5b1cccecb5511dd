/*
 * Follows the launch path by hand against an OperatorServer configured from system properties.
 * Each pass builds the activity that the previous screen started, runs any services that were
 * requested, lets time pass and prints the screen's buttons. The loop ends when a screen starts no
 * further activity. The announcement and the notifications are then read back from the shadows.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OperatorServer;

/**
 * Starts the app the way its host does (see README): the backend stand-in comes up with the
 * starter's announcement, launch date and release, the manifest's launcher activity runs, and
 * what the main screen then shows is printed. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		OperatorServer server = OperatorServer.start();
		server.announcement = System.getProperty("announcement", "");
		server.launchDate = System.getProperty("launch", LocalDate.now().toString());
		// Only a release above 0, the default being 0, calls setRelease, publishing that version
		// with a 4096-byte package and prompt texts built from its number.
		int release = Integer.getInteger("release", 0);
		if (release > 0)
			server.setRelease(release, "发现新版本 " + release, "新版本 " + release, "是否下载更新？", new byte[4096]);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			// Robolectric records service starts without running them, so each requested service
			// is built, created and given one start command with start id 1.
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;)
				Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()),
						service).create().startCommand(0, 1);
			settle();
			print(screen.getWindow().getDecorView());
			intent = shadowOf(app).getNextStartedActivity();
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		System.out.println("announcement: " + (popup == null ? "(none)"
				: ((TextView) popup.getContentView().findViewById(R.id.info_tv)).getText()));
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications())
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		server.stop();
	}

	private static void settle() throws InterruptedException {
		// 40 rounds of 100 ms idle looper time plus a 50 ms real sleep: 4 s of looper time and
		// about 2 s of wall time for worker threads.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void print(View view) {
		// Walks the view tree depth first and prints only the text of Buttons.
		if (view instanceof Button)
			System.out.println("  button: " + ((Button) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
