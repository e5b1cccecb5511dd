/*
 * Exercises the update SDK's TestActivity. check opens the screen, clicks its trigger and waits
 * for the given status toast. With release 2 on the server, a dialog offers the newer version and
 * its positive button opens the package URL with ACTION_VIEW. With release 1 no dialog appears,
 * and with the server stopped the check reports failure.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.veltevio.IAutoGetUpdateInfo.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateSdkScreenTest extends AppTestCase {

	private TestActivity screen;

	private void check(String toast) throws Exception {
		ShadowToast.reset();
		screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offersANewerVersion() throws Exception {
		server.setRelease(2, "m1", "m2", "m3", new byte[10]);
		check("获取到更新状态成功");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请下载最新版本！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://stat.update.example/package/2.apk", view.getDataString());
	}

	@Test
	public void noNewerVersionOrNoAnswer() throws Exception {
		server.setRelease(1, "m1", "m2", "m3", new byte[10]);
		check("获取到更新状态成功");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.stop();
		check("获取到更新状态失败");
	}
}
