/*
 * Tests the update path: MainService's hourly check and the notification it posts,
 * DownloadActivity's confirm, download and install flow, CheckUpdateTask's version decision, and
 * DownloadHelper's reuse of a complete file. Answers records CheckUpdateTask's callbacks so a test
 * can compare the reported states and download arguments. check runs doInBackground on the test
 * thread, while one case uses execute and waits for FINISHED.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.zenranex.punchbox.immt_a_chs.util.DownloadHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestCase {
	/**
	 * Package URL served for release 2. The tests expect it in the notification extras, the
	 * callback and the update dialog.
	 */
	private static final String PACKAGE_URL = "http://stat.update.example/package/2.apk";
	/**
	 * With this URL, release 1 reports NOT_NEED_UPDATE and release 2 reports NEED_UPDATE. The same
	 * URL cut off before appid reports CONNECT_FAIL.
	 */
	private static final String CHECK_URL = "http://stat.update.example/?V1/c/appid=YOUR_APP_ID&vc=1";

	private final byte[] apk = new byte[3000];

	private static class Answers implements CheckUpdateTask.IDoBack {
		final List<Integer> states = new ArrayList<Integer>();
		/**
		 * Stays null unless callBackToDownLoad runs; it then holds url, version code, m1, m2 and
		 * m3 in call order.
		 */
		String[] download;

		public void callBackToDownLoad(String url, String vc, String m1, String m2, String m3) {
			download = new String[] { url, vc, m1, m2, m3 };
		}

		public void sendState(int state) {
			states.add(state);
		}
	}

	private Answers check(String url) {
		Answers answers = new Answers();
		// Calling doInBackground directly makes the check synchronous, so the states are recorded
		// before this returns.
		new CheckUpdateTask(app, answers).doInBackground(url);
		return answers;
	}

	@Test
	public void theServiceAnnouncesANewerRelease() throws Exception {
		// The non-zero fill tells the downloaded bytes apart from the zeroed file that
		// DownloadHelper writes over later.
		Arrays.fill(apk, (byte) 7);
		server.setRelease(2, "有新版本", "新版本 2", "修复问题", apk);
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		assertEquals(AlarmManager.INTERVAL_HOUR,
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("有新版本", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The PendingIntent must carry the extras from NotificationUtil, while m1 appears only as
		// the notification text.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(PACKAGE_URL, open.getStringExtra("url"));
		assertEquals("2", open.getStringExtra("versionCode"));
		assertEquals("新版本 2", open.getStringExtra("m2"));
		assertEquals("修复问题", open.getStringExtra("m3"));

		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 2", shadowOf(dialog).getTitle().toString());
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The download runs off the main thread, so the test polls until the install request is
		// started for a result.
		waitFor(() -> shadowOf(download).peekNextStartedActivityForResult() != null);
		Intent install = shadowOf(download).getNextStartedActivityForResult().intent;
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void checksTheVersionCodeAgainstTheApp() throws Exception {
		server.setRelease(1, "m1", "m2", "m3", apk);
		Answers equal = check(CHECK_URL);
		assertEquals(Arrays.asList(Configuration.CONNECT_SUCCESS, Configuration.NOT_NEED_UPDATE), equal.states);
		assertNull(equal.download);

		server.setRelease(2, "m1", "m2", "m3", apk);
		Answers newer = new Answers();
		CheckUpdateTask task = new CheckUpdateTask(app, newer);
		task.execute(CHECK_URL);
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(Arrays.asList(Configuration.CONNECT_SUCCESS, Configuration.NEED_UPDATE), newer.states);
		assertArrayEquals(new String[] { PACKAGE_URL, "2", "m1", "m2", "m3" }, newer.download);

		assertEquals(Arrays.asList(Configuration.CONNECT_FAIL), check("http://stat.update.example/?V1/c/").states);
		server.stop();
		assertEquals(Arrays.asList(Configuration.CONNECT_FAIL), check(CHECK_URL).states);
	}

	@Test
	public void aFileAlreadyWholeIsNotDownloadedAgain() throws Exception {
		Arrays.fill(apk, (byte) 7);
		server.setRelease(2, "m1", "m2", "m3", apk);
		ProgressDialog pd = new ProgressDialog(app);
		File file = DownloadHelper.downloadFile(PACKAGE_URL, pd, true, "2");
		// The first call downloads 3000 sevens. After they are overwritten with 3000 zeros, the
		// next call returns the zeros, because a file of full length is reused. After the file is
		// cut to 10 bytes, the next call fetches the sevens again.
		byte[] kept = new byte[apk.length];
		Files.write(file.toPath(), kept);
		assertArrayEquals(kept, Files.readAllBytes(DownloadHelper.downloadFile(PACKAGE_URL, pd, true, "2").toPath()));
		Files.write(file.toPath(), new byte[10]);
		assertArrayEquals(apk, Files.readAllBytes(DownloadHelper.downloadFile(PACKAGE_URL, pd, true, "2").toPath()));
	}

	@Test
	public void aFailedDownloadIsToldAndExitCloses() throws Exception {
		// With storage removed, the positive button leads to the SD-space toast. A second
		// instance's negative button finishes the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent open = new Intent(app, DownloadActivity.class).putExtra("url", PACKAGE_URL).putExtra("versionCode", "2");
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "SD卡空间不足".equals(ShadowToast.getTextOfLatestToast()));

		download = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(download.isFinishing());
	}
}
