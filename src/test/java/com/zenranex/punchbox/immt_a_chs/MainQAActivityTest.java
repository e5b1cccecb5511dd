/*
 * Drives the quiz screen end to end against the local OperatorServer, whose today and launchDate
 * fields decide which day's questions are served. The helpers open the screen and press start,
 * confirm the dialog whose message starts with given text, answer by option number and wait for
 * toasts. The shared preferences hold the registered phone and QQ together with the lastdate and
 * is_qa flags that the start checks read.
 */
package com.zenranex.punchbox.immt_a_chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zenranex.punchbox.immt_a_chs.async.GetDateTask;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MainQAActivityTest extends AppTestCase {

	private MainQAActivity qa;

	private SharedPreferences prefs() {
		return app.getSharedPreferences("SL2923GLXLAKJG2", 0);
	}

	/** Opens the quiz screen on the server's day `today` with the launch on `launch`, and asks to start. */
	private void open(String today, String launch) {
		server.today = today;
		server.launchDate = launch;
		ShadowToast.reset();
		qa = Robolectric.buildActivity(MainQAActivity.class).setup().get();
		qa.findViewById(R.id.qa_goqa).performClick();
	}

	private void register() {
		prefs().edit().putString("tel", "13912345678").putString("qq", "20002").commit();
	}

	/** Waits for the dialog whose message starts so, and presses its first button. */
	private void confirm(String messageStart) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().startsWith(messageStart));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void begin() throws Exception {
		confirm("答题时间只有5分钟");
	}

	private String title() {
		return ((TextView) qa.findViewById(R.id.qa_title)).getText().toString();
	}

	private void click(int id) {
		qa.findViewById(id).performClick();
	}

	/** Answers the five questions, as "1-3-1-3-3", and submits. */
	private void answerAll(String answers) {
		// Index 0 is a filler so that digits 1 to 3 index their buttons directly. For example,
		// "1-3-1-3-3" clicks btn1, btn3, btn1, btn3, btn3, each followed by qa_next.
		int[] options = { 0, R.id.qa_btn1, R.id.qa_btn2, R.id.qa_btn3 };
		for (String answer : answers.split("-")) {
			click(options[Integer.parseInt(answer)]);
			click(R.id.qa_next);
		}
	}

	private void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fullMarksEnterTheDraw() throws Exception {
		register();
		open("2026-12-08", "2026-12-08");
		begin();
		assertEquals("1. 第1天第1题", title());
		assertEquals("甲", ((Button) qa.findViewById(R.id.qa_btn1)).getText().toString());
		waitFor(() -> ((TextView) qa.findViewById(R.id.qa_time_limit)).getText().toString().startsWith("4分"));
		// The scrambled Data file under Configuration.DB_SECRET_DIR must decode through
		// GetDateTask's private getSign back to the server's day.
		String written = new String(Files.readAllBytes(new File(Configuration.DB_SECRET_DIR, "Data").toPath()), "UTF-8");
		assertEquals("2026-12-08", ReflectionHelpers.callInstanceMethod(new GetDateTask(qa, null), "getSign",
				ClassParameter.from(String.class, written)));

		answerAll("1-3-1-3-3");
		confirm("恭喜！你的回答全对！");
		waitForToast("已提交您的答题信息，请留意官网的中奖名单吧！祝您好运！");
		assertTrue(qa.isFinishing());

		// Clearing is_qa lets the quiz start again on the same day. The server then refuses the
		// second entry, and with the server stopped the same submission reports a connection
		// failure.
		prefs().edit().putBoolean("is_qa", false).commit();
		open("2026-12-08", "2026-12-08");
		begin();
		answerAll("1-3-1-3-3");
		confirm("恭喜！你的回答全对！");
		waitForToast("您今天已经答过一次了");

		prefs().edit().putBoolean("is_qa", false).commit();
		open("2026-12-08", "2026-12-08");
		begin();
		answerAll("1-3-1-3-3");
		server.stop();
		confirm("恭喜！你的回答全对！");
		waitForToast("连接服务器失败，请检查网络是否通畅");
	}

	@Test
	public void withoutExternalStorageTheQuizDoesNotStart() throws Exception {
		register();
		// Without mounted external storage, the quiz stops after the start confirmation with a
		// no-SD toast and finishes the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open("2026-12-08", "2026-12-08");
		begin();
		waitForToast("没有SD卡，无法答题");
		assertTrue(qa.isFinishing());
	}

	@Test
	public void scoresAgainstTheDaysAnswersWhenTimeIsUp() throws Exception {
		register();
		// Launch one day before today gives day 2's questions. All titles in these tests fit day =
		// (whole days since launch) mod 5 + 1.
		open("2026-12-08", "2026-12-07");
		begin();
		assertEquals("1. 第2天第1题", title());
		click(R.id.qa_btn2);
		click(R.id.qa_btn2); // a second click takes the answer back
		click(R.id.qa_next);
		click(R.id.qa_btn1);
		click(R.id.qa_next);
		click(R.id.qa_btn2);
		click(R.id.qa_next);
		click(R.id.qa_btn3);
		click(R.id.qa_next);
		// Question 1 is empty after the take-back and question 5 is never answered. qa_return goes
		// from 5 back to 4 and qa_next returns to 5, so the answers to questions 2 to 4 make the
		// score of 3.
		click(R.id.qa_return);
		assertEquals("4. 第2天第4题", title());
		click(R.id.qa_next);
		// The screen treats message 0 on timeHandler as the countdown running out, so the test
		// does not wait for the real timer.
		ReflectionHelpers.<Handler>getField(qa, "timeHandler").sendEmptyMessage(0);
		confirm("时间到！");
		confirm("很遗憾，你只答对了 3 题");
		assertTrue(qa.isFinishing());
	}

	@Test
	public void theDayWrapsAfterFiveDaysAndBackAsksToQuit() throws Exception {
		register();
		// Five days after launch, 5 mod 5 + 1 wraps back to day 1.
		open("2026-12-08", "2026-12-03");
		begin();
		assertEquals("1. 第1天第1题", title());
		qa.onBackPressed();
		confirm("现在退出后，今天之内无法再进行答题！");
		assertTrue(qa.isFinishing());
	}

	@Test
	public void countsWholeDaysFromTheLaunchAcrossMonthsYearsAndDaylightSaving() throws Exception {
		register();
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // clocks go forward on 2026-03-08
		try {
			// From 2026-02-28 to 03-09 is 9 whole days, and the 23-hour day at the clock change
			// still counts as one, so 9 mod 5 + 1 gives day 5. After the zone is restored, 12-30
			// to 01-03 across the year end is 4 days, which also gives day 5.
			open("2026-03-09", "2026-02-28");
			begin();
			assertEquals("1. 第5天第1题", title());
		} finally {
			TimeZone.setDefault(zone);
		}
		open("2027-01-03", "2026-12-30");
		begin();
		assertEquals("1. 第5天第1题", title());
	}

	@Test
	public void gatesBeforeTheQuiz() throws Exception {
		register();
		// The start checks come in this order. A launch after today is refused with the launch
		// date in the toast. A lastdate equal to today with is_qa true is refused. A missing phone
		// or QQ sends the player to MainCommitActivity. A stopped server gives a connection
		// failure.
		open("2026-12-08", "2026-12-10");
		waitForToast("活动还没开始，期待2026-12-10首发吧！");

		prefs().edit().putString("lastdate", "2026-12-08").putBoolean("is_qa", true).commit();
		open("2026-12-08", "2026-12-01");
		waitForToast("你今天已经回答过一次了，明天再来吧");

		prefs().edit().clear().commit();
		open("2026-12-08", "2026-12-01");
		waitForToast("想参加答题，请先填写用户资料");
		assertEquals(MainCommitActivity.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
		assertTrue(qa.isFinishing());

		server.stop();
		open("2026-12-08", "2026-12-01");
		waitForToast("连接服务器失败，请检查网络是否通畅");
	}

	@Test
	public void aFailedDateAnswerAfterAGoodOneIsAConnectionFailure() throws Exception {
		register();
		open("2026-12-08", "2026-12-10");
		waitForToast("活动还没开始，期待2026-12-10首发吧！");
		// A null launchDate breaks the date reply, and this must be reported as a connection
		// failure even though the previous press got a good reply.
		server.launchDate = null;
		click(R.id.qa_goqa);
		waitForToast("连接服务器失败，请检查网络是否通畅");
	}
}
