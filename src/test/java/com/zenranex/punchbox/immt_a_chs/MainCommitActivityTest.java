/*
 * Tests the player-details form. The form fills phone and QQ from the shared preferences,
 * validates them before sending, sends them to the server and stores them only after the server
 * accepts. commit types both fields, clears earlier toasts and calls goCommit directly; the
 * outcome arrives later as a toast from the reply.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainCommitActivityTest extends AppTestCase {

	private MainCommitActivity form;

	private SharedPreferences prefs() {
		return app.getSharedPreferences("SL2923GLXLAKJG2", 0);
	}

	private void commit(String tel, String qq) {
		((EditText) form.findViewById(R.id.et_tel)).setText(tel);
		((EditText) form.findViewById(R.id.et_qq)).setText(qq);
		ShadowToast.reset();
		form.goCommit(null);
	}

	private void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendsThePlayerAndSavesTheAnswer() throws Exception {
		// The stored pair must show up in the fields when the form opens. An accepted send then
		// overwrites it with the new pair and finishes the form.
		prefs().edit().putString("tel", "13800000000").putString("qq", "10001").commit();
		form = Robolectric.buildActivity(MainCommitActivity.class).setup().get();
		assertEquals("13800000000", ((EditText) form.findViewById(R.id.et_tel)).getText().toString());
		assertEquals("10001", ((EditText) form.findViewById(R.id.et_qq)).getText().toString());

		commit("13912345678", "20002");
		waitForToast("提交用户信息成功");
		assertTrue(form.isFinishing());
		assertEquals("13912345678", prefs().getString("tel", ""));
		assertEquals("20002", prefs().getString("qq", ""));
	}

	@Test
	public void checksTheFieldsBeforeSending() {
		form = Robolectric.buildActivity(MainCommitActivity.class).setup().get();
		commit("13912345678", "");
		assertEquals("手机号或QQ号不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the length check. commit resets the toasts, so the count of 1 belongs to
		// this commit alone, and neither rejected entry opens a dialog.
		commit("1391234567", "20002");
		assertEquals("请输入11位手机号! ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aRefusalOrNoAnswerKeepsTheForm() throws Exception {
		form = Robolectric.buildActivity(MainCommitActivity.class).setup().get();
		// A QQ of three spaces gets past the form and is refused by the server. With the server
		// stopped, the next send toasts a network error. Neither case stores a phone number.
		commit("13912345678", "   ");
		waitForToast("提交用户信息失败，请重试");
		server.stop();
		commit("13912345678", "20002");
		waitForToast("网络异常");
		assertFalse(form.isFinishing());
		assertNull(prefs().getString("tel", null));
	}
}
