/*
 * Drives the remote video witness under Robolectric. The test feeds service messages through
 * AxIMAndroidAPI.ServerMessage and room events through AnyChatCoreSDK, then checks what
 * HtKaiHuVideoActivity and VideoActivity do with them. A witness is built either from PAGE through
 * MainActivity (open) or from pageIntent. toRoom then walks it from the recorder list, through the
 * agent's pickup, to the start of VideoActivity. Robolectric does not pass results between
 * activities, so each test hands VideoActivity's result intent back with receiveResult. After each
 * message, im and idle drain the main looper so the posted UI work has run before any assertion.
 */
package com.zalravel.kaihu.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apexsoft.cowork.AxIMAndroidAPI;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.zalravel.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import TztNetWork.BrokerServer;
import TztNetWork.KeyValueStore;

/** The remote video witness (action 10050) played through the AxIM and AnyChat stand-ins: the test is the service and its agent. */
@RunWith(RobolectricTestRunner.class)
public class VideoWitnessTest {
	/**
	 * The action URL as a page sends it. Parameters are split on "&&", so urltrue keeps its
	 * single-& query with the ($khsp) and ($jzr) placeholders. The first test expects these to
	 * become 1001 and agent01.
	 */
	static final String PAGE = "http://action:10050?cowork_cc_server=127.0.0.1&&cowork_cc_port=8902&&khxm=Zhang&&cowork_cc_workgroup=kh&&uuid=u1"
			+ "&&cowork_cc_fxckh_apache_url=http://127.0.0.1:8080/&&khlxurl=/kh/v.jsp?id=&&urltrue=/kh/done.htm?khsp=($khsp)&jzr=($jzr)&&urlfalse=/kh/video.htm&&url3=/kh/index.htm";
	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.signed();
		TestApp.broker();
		// what an earlier test left in the one-per-process services
		new AxIMAndroidAPI(app).StopAgent();
		new AnyChatCoreSDK().Logout();
	}

	@Test
	public void witnessRunReturnsUrlTrueWithTheRoomAndAgentAndReportsTheResult() {
		// Stored before MainActivity is built, so the witness reads mConfigMode 1 with 640x480 and
		// passes both sizes to the SDK options asserted below.
		app.getSharedPreferences("AnyChatConfig", 0).edit().putInt("mConfigMode", 1).putInt("mResolutionWidth", 640)
				.putInt("mResolutionHeight", 480).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.loaded(main);
		ActivityController<HtKaiHuVideoActivity> hk = open(main);
		HtKaiHuVideoActivity witness = hk.get();
		// the custom resolution goes to options 38 (width) and 39 (height)
		assertEquals(640, AnyChatCoreSDK.GetSDKOptionInt(38));
		assertEquals(480, AnyChatCoreSDK.GetSDKOptionInt(39));

		// queue true also drives the queue display before the agent answers.
		ShadowActivity.IntentForResult room = toRoom(witness, true);
		// The witness is paused and stopped, as it would be under the room it started.
		hk.pause().stop();
		ActivityController<VideoActivity> va = Robolectric.buildActivity(VideoActivity.class, room.intent).setup();
		idle();
		VideoActivity video = va.get();
		// the agent's camera is open in the room, shown 4:3 by RemoteLayoutListener
		assertEquals(640, video.anyChat.GetUserVideoWidth(7));
		ViewGroup.LayoutParams remote = video.remoteView.getLayoutParams();
		assertTrue(remote.width > 0 && remote.width * 3 == remote.height * 4);

		// The verdict comes first, then the 671 message with room id 1001. After both,
		// VideoActivity is finishing and holds the result intent passed on next.
		im("<result param=\"true\" reason=\"ok\"/>", 672, 0);
		im("1001", 671, 0);
		assertTrue(video.isFinishing());
		// The room's result is handed to the witness by hand, matched by room.intent.
		shadowOf(witness).receiveResult(room.intent, Activity.RESULT_OK, shadowOf(video).getResultIntent());
		va.pause().stop().destroy();
		assertTrue(witness.isFinishing());
		assertFalse(new AxIMAndroidAPI(app).IsInService());
		// khsp=1001 is the room id from the third field of the 758 message in toRoom. jzr=agent01
		// is jid-agent with its part from "@" on dropped.
		Intent result = shadowOf(witness).getResultIntent();
		assertEquals("/kh/done.htm?khsp=1001&jzr=agent01", result.getStringExtra("url"));

		// the verdict reached the broker's server, and its answer NetDataCallback
		KeyValueStore report = (KeyValueStore) BrokerServer.received.get(Integer.valueOf(43017));
		assertEquals("3", report.getString("videoresult"));
		assertEquals("1001", report.getString("videohomeid"));
		assertEquals("ok", report.getString("reason"));
		assertTrue(ShadowLog.getLogsForTag("VideoResult").get(0).msg.startsWith("ErrorNo=0"));

		// Handing the witness result to MainActivity makes its web view load the filled-in urltrue
		// page.
		shadowOf(main).receiveResult(witness.getIntent(), shadowOf(witness).getResultCode(), result);
		idle();
		assertTrue(shadowOf(main.webView.getCurWebView()).getLastLoadedUrl().endsWith("/kh/done.htm?khsp=1001&jzr=agent01"));
	}

	@Test
	public void failedVerdictReturnsUrlFalseWithTheStepAndTellsTheUser() {
		// Built straight from pageIntent, without MainActivity, since only the witness's own
		// result is checked.
		HtKaiHuVideoActivity witness = Robolectric.buildActivity(HtKaiHuVideoActivity.class, pageIntent()).setup().get();
		ShadowActivity.IntentForResult room = toRoom(witness, false);
		ActivityController<VideoActivity> va = Robolectric.buildActivity(VideoActivity.class, room.intent).setup();
		// The reason is XML-escaped. The dialog shows the part before the escaped <sfz> in
		// parentheses, and sfz becomes the stepkey appended to urlfalse.
		im("<result param=\"false\" reason=\"blurred&lt;sfz&gt;\"/>", 672, 0);
		im("1001", 671, 0);
		shadowOf(witness).receiveResult(room.intent, Activity.RESULT_OK, shadowOf(va.get()).getResultIntent());
		assertEquals("/kh/video.htm?stepkey=sfz", shadowOf(witness).getResultIntent().getStringExtra("url"));
		assertEquals("4", ((KeyValueStore) BrokerServer.received.get(Integer.valueOf(43017))).getString("videoresult"));
		// the user reads why, and the witness closes on 确定 (ConfirmFinishListener)
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains("(blurred)"));
		// The result is set, but the witness waits for the user to confirm the dialog before
		// closing.
		assertFalse(witness.isFinishing());
		TestApp.click(dialog.getWindow().getDecorView(), "确定");
		assertTrue(witness.isFinishing());
		va.pause().stop().destroy();
	}

	@Test
	public void leavingTheVideoEndsTheWitnessWithoutAVerdict() {
		HtKaiHuVideoActivity witness = Robolectric.buildActivity(HtKaiHuVideoActivity.class, pageIntent()).setup().get();
		ShadowActivity.IntentForResult room = toRoom(witness, false);
		ActivityController<VideoActivity> va = Robolectric.buildActivity(VideoActivity.class, room.intent).setup();
		VideoActivity video = va.get();
		// btn2 asks to leave the room, and the alert's positive button confirms it.
		video.findViewById(com.zalravel.hxscackh.R.id.btn2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(witness).receiveResult(room.intent, Activity.RESULT_OK, shadowOf(video).getResultIntent());
		va.pause().stop().destroy();
		assertTrue(witness.isFinishing());
		assertFalse(new AxIMAndroidAPI(app).IsInService());
		// No verdict was sent, so neither urltrue nor urlfalse comes back: the witness finishes
		// with no result intent.
		assertNull(shadowOf(witness).getResultIntent());
	}

	@Test
	public void theVideoPausedUnderADialogOpensBothCamerasAgainOnResume() {
		HtKaiHuVideoActivity witness = Robolectric.buildActivity(HtKaiHuVideoActivity.class, pageIntent()).setup().get();
		ActivityController<VideoActivity> va = Robolectric.buildActivity(VideoActivity.class, toRoom(witness, false).intent).setup();
		// A pause and resume without stop, as when a dialog covers the screen. The checks read the
		// camera state reported for id -1 and the width of the agent's (id 7) video.
		va.pause().resume();
		assertEquals(2, va.get().anyChat.GetCameraState(-1));
		assertTrue(va.get().anyChat.GetUserVideoWidth(7) > 0);
		va.pause().stop().destroy();
	}

	@Test
	public void abandoningTheWaitStopsTheAgentAndReturnsUrl3() {
		HtKaiHuVideoActivity witness = Robolectric.buildActivity(HtKaiHuVideoActivity.class, pageIntent()).setup().get();
		// The recorder list alone puts the agent in service, so abandoning has something to stop.
		im("rec1;x;1;x;anychat", 757, 0);
		assertTrue(new AxIMAndroidAPI(app).IsInService());
		witness.findViewById(com.zalravel.hxscackh.R.id.letf_Btn).performClick();
		TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertFalse(new AxIMAndroidAPI(app).IsInService());
		assertEquals(Activity.RESULT_OK, shadowOf(witness).getResultCode());
		// Abandoning returns CHECKSTATUS "0" together with url3.
		assertEquals("0", shadowOf(witness).getResultIntent().getStringExtra("CHECKSTATUS"));
		assertEquals("/kh/index.htm", shadowOf(witness).getResultIntent().getStringExtra("url"));
		assertTrue(witness.isFinishing());
	}

	@Test
	public void aWitnessLeftWhileWaitingHearsTheServiceAgainAndAbandoningStopsTheAgent() {
		ActivityController<HtKaiHuVideoActivity> hk = Robolectric.buildActivity(HtKaiHuVideoActivity.class, pageIntent()).setup();
		HtKaiHuVideoActivity witness = hk.get();
		im("rec1;x;1;x;anychat", 757, 0);
		// the user looks at another app while in the queue, then comes back
		hk.pause().stop().restart().resume();
		// The queue position rides in the sub code shifted left 8 bits: 2 << 8 = 512 must show as
		// "2", which proves the restarted witness still receives messages.
		im("", 663, 2 << 8);
		assertTrue(witness.queueStatusText.getText().toString().contains("2"));
		witness.findViewById(com.zalravel.hxscackh.R.id.letf_Btn).performClick();
		TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertFalse(new AxIMAndroidAPI(app).IsInService());
	}

	@Test
	public void backConfirmedClosesTheAccountOpening() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HtKaiHuVideoActivity witness = open(main).get();
		// onKeyDown returns true, so back is consumed and a confirm dialog opens instead of
		// closing at once.
		assertTrue(witness.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(witness.isFinishing());
		// MainActivity finishing on this result, and the process being killed, show that leaving
		// the witness this way ends the whole account opening.
		shadowOf(main).receiveResult(witness.getIntent(), shadowOf(witness).getResultCode(), shadowOf(witness).getResultIntent());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The page asks for the witness; MainActivity starts it for request 102 and it comes up. */
	private static ActivityController<HtKaiHuVideoActivity> open(MainActivity main) {
		// The URL goes to the page's URL handler as if a page had navigated to it.
		main.webView.getTztWebViewDealUrlData().onWebClientUrlLis(PAGE);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, started.requestCode);
		return Robolectric.buildActivity(HtKaiHuVideoActivity.class, started.intent).setup();
	}

	/**
	 * PAGE's parameters without the workgroup and urltrue, set directly as extras so a test can
	 * start the witness without MainActivity.
	 */
	private Intent pageIntent() {
		return new Intent(app, HtKaiHuVideoActivity.class).putExtra("cowork_cc_server", "127.0.0.1").putExtra("cowork_cc_port", "8902")
				.putExtra("khxm", "Zhang").putExtra("uuid", "u1").putExtra("cowork_cc_fxckh_apache_url", "http://127.0.0.1:8080/")
				.putExtra("khlxurl", "/kh/v.jsp?id=").putExtra("urlfalse", "/kh/video.htm").putExtra("url3", "/kh/index.htm");
	}

	/** The service answers and an agent takes the call; the witness then opens the video room (request 100). */
	private static ShadowActivity.IntentForResult toRoom(HtKaiHuVideoActivity witness, boolean queue) {
		// recorder servers "server;carrier;latency;x;type": only an anychat one serves
		im("rec2;电信;3;x;webrtc&rec1;电信;9;x;anychat", 757, 0);
		// Entries are split on "&". rec2 is webrtc and rec1 anychat, so rec1 is chosen even though
		// its latency field, 9, is above rec2's 3.
		assertEquals("rec1", AxIMAndroidAPI.recorder);
		assertEquals("Zhang", AxIMAndroidAPI.customerName);
		// agentParam carries the customer name and the video URL: the apache url, then khlxurl,
		// then the uuid u1.
		assertTrue(AxIMAndroidAPI.agentParam.contains("<khxm>Zhang</khxm>") && AxIMAndroidAPI.agentParam.contains("<url>http://127.0.0.1:8080/kh/v.jsp?id=u1</url>"));
		if (queue) {
			// Queue position 3 in the sub code's second byte: 3 << 8 = 768 must show as "3".
			im("", 663, 3 << 8);
			assertEquals(View.VISIBLE, witness.linkVideoQueueLayout.getVisibility());
			assertTrue(witness.queueStatusText.getText().toString().contains("3"));
		}
		im("<m><jid-workgroup>kh</jid-workgroup><jid-agent>agent01@apex</jid-agent></m>", 670, 0);
		// jid-agent in the witness's workgroup counts as pickup, and the start layout appears.
		assertEquals(View.VISIBLE, witness.linkVideoStartLayout.getVisibility());
		// the agent's AnyChat room: the witness is logged in there, then the agent enters
		im("127.0.0.1,8906,1001", 758, 0);
		// The 758 message is read as host, port and room id. The status text confirms the
		// connection once the witness is in that room.
		assertEquals("视频连接已成功,请根据提示进行操作", witness.videoStatusText.getText().toString());
		// The agent, user id 7, entering the room is what makes the witness start VideoActivity
		// for request 100. idle runs the posted start.
		AnyChatCoreSDK.RemoteUserAtRoom(7, "agent01@apex", true);
		idle();
		ShadowActivity.IntentForResult room = shadowOf(witness).getNextStartedActivityForResult();
		assertEquals(100, room.requestCode);
		// UserID is the agent's room user id as a string; ZXKF is the jid up to "@".
		assertEquals("7", room.intent.getStringExtra("UserID"));
		assertEquals("agent01", room.intent.getStringExtra("ZXKF"));
		return room;
	}

	/**
	 * Every message is followed by idle, so handlers posted to the main looper have run before the
	 * caller asserts.
	 */
	private static void im(String msg, int code, int sub) {
		AxIMAndroidAPI.ServerMessage(msg, code, sub);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the text of every TextView under view, depth first, so a dialog's message can be
	 * searched whatever its layout.
	 */
	private static String text(View view) {
		String all = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += text(((ViewGroup) view).getChildAt(i));
		return all;
	}
}
