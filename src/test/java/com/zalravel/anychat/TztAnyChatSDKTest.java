/*
 * Checks that TztAnyChatSDK passes AnyChat events on to its TztAnyChatEventListener by posting
 * them to the main looper. It also checks that video control can be set up again after
 * ReleaseVideo. Told turns each callback into a short token appended to one StringBuilder, so a
 * whole event sequence is compared as a single string.
 */
package com.zalravel.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.bairuitech.anychat.AnyChatCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TztAnyChatSDKTest {

	@Test
	public void connectLoginAndEnterRoomTellTheListener() {
		StringBuilder told = new StringBuilder();
		TztAnyChatSDK sdk = new TztAnyChatSDK(RuntimeEnvironment.getApplication());
		sdk.OnVideoInit(new Told(told));
		// User 7 is placed in the room before connecting, so entering room 1001 finds that user
		// already there.
		AnyChatCoreSDK.RemoteUserAtRoom(7, "agent01@apex", true);
		sdk.OnVideoConnect("127.0.0.1", 8906);
		sdk.OnVideoLogin("", "");
		sdk.OnVideoBegin(1001);
		// Nothing has arrived yet: the events are posted to the main looper, not delivered inside
		// the calls.
		assertEquals("", told.toString());
		shadowOf(Looper.getMainLooper()).idle();
		// the online count is the users in the room (the agent and oneself), not the room id
		assertEquals("connect true;login true;begin 1001 0;online [7] 2;", told.toString());

		AnyChatCoreSDK.RemoteUserAtRoom(8, "agent02@apex", true);
		shadowOf(Looper.getMainLooper()).idle();
		// 13 is the length of "online [7] 2;", so this substring is everything told after entering
		// the room. A second user joining adds only a check for user 8.
		assertEquals("check 8;", told.substring(told.lastIndexOf("online [7] 2;") + 13));
		sdk.Release();
	}

	@Test
	public void videoStartsAgainAfterReleaseVideo() throws Exception {
		TztAnyChatSDK sdk = new TztAnyChatSDK(RuntimeEnvironment.getApplication());
		sdk.OnVideoInit(new Told(new StringBuilder()));
		sdk.OnVideoLogin("", "");
		SurfaceView agent = new SurfaceView(RuntimeEnvironment.getApplication());
		SurfaceView local = new SurfaceView(RuntimeEnvironment.getApplication());
		// Video control is initialized, released, and initialized again with the same two views.
		sdk.OnInitVideoControl(7, agent, 1, local);
		sdk.ReleaseVideo();
		sdk.OnInitVideoControl(7, agent, 1, local);
		// the status check's timer ticks each second and shows the local video
		for (int i = 0; i < 100 && !sdk.IsOpenLocalVideo(); i++) {
			// Idles the main looper up to 100 rounds of 50 ms, about five seconds.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(sdk.IsOpenLocalVideo());
		sdk.Release();
	}

	static class Told implements TztAnyChatEventListener {
		final StringBuilder told;

		Told(StringBuilder told) {
			this.told = told;
		}

		public void OnVideoBegin(int dwRoomId, int status) {
			told.append("begin " + dwRoomId + " " + status + ";");
		}

		public void OnVideoLogin(int dwUserId, boolean bSuccess) {
			// A login counts as true only when both the user id is positive and the call
			// succeeded.
			told.append("login " + (dwUserId > 0 && bSuccess) + ";");
		}

		public void OnVideoCheckLeave(int dwUserId) {
			told.append("leave " + dwUserId + ";");
		}

		public void OnVideoCheck(int dwUserId) {
			told.append("check " + dwUserId + ";");
		}

		public void OnVideoConnectDis(int errCode) {
			told.append("closed " + errCode + ";");
		}

		public void OnVideoConnect(boolean bSuccess) {
			told.append("connect " + bSuccess + ";");
		}

		public void OnGetJianZhengStatus(String sstatus) {
			told.append("status " + sstatus + ";");
		}

		public void OnVideoOnLine(int[] dwUserId, int count) {
			told.append("online " + java.util.Arrays.toString(dwUserId) + " " + count + ";");
		}
	}
}
