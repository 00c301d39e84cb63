/*
 * Checks what Activity10061 screens inherit from BaseActivity. Screens share one local HTTP server
 * and register in ActivityStack. Their title bar follows showTip and page loading, and confirmExit
 * ends every screen and the process. page builds each screen with a url extra, and setUp signs the
 * app before any screen exists.
 */
package com.zalravel.tzt.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalravel.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** What every screen gets from BaseActivity: configuration, the one local server, the stack, title, exit. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	@Before
	public void setUp() {
		TestApp.signed();
	}

	/**
	 * setup runs create, start and resume, so the returned screen is already on the stack.
	 */
	private static ActivityController<Activity10061> page(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity10061.class).putExtra("url", url);
		return Robolectric.buildActivity(Activity10061.class, intent).setup();
	}

	@Test
	public void screensShareTheServerAndStackAndTheirTitleAndProgressFollowThePage() {
		ActivityController<Activity10061> first = page("/a.htm");
		Activity10061 second = page("/b.htm").get();
		assertNotNull(second.ajaxRecord.getHttpServer());
		// Both screens return the same server object, so one server is shared by all screens.
		assertSame(first.get().ajaxRecord.getHttpServer(), second.ajaxRecord.getHttpServer());
		// The screen built last is on top of the stack.
		assertSame(second, ActivityStack.getInstance().getTopActivity());

		second.showTip("开户");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开户", second.titleBar.getTitleStyle().getText());
		// a confirm message asks with 确定 and 取消
		second.sendMessage(2, 0, "", "继续开户吗?");
		shadowOf(Looper.getMainLooper()).idle();
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// click returns true for both labels, so the dialog for message type 2 holds both 确定 and
		// 取消.
		assertTrue(TestApp.click(box, "确定"));
		assertTrue(TestApp.click(box, "取消"));

		WebView page = second.webView.getCurWebView();
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, page.getUrl(), null);
		shadowOf(Looper.getMainLooper()).idle();
		// onPageStarted shows the progress bar; onPageFinished hides it as INVISIBLE rather than
		// GONE.
		assertEquals(View.VISIBLE, second.titleBar.progressBar.getVisibility());
		client.onPageFinished(page, page.getUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, second.titleBar.progressBar.getVisibility());
		// a navigation goes through TztWebViewDealUrlData: back with no history closes the screen
		client.shouldOverrideUrlLoading(page, "http://action:10002");
		assertTrue(second.isFinishing());

		first.destroy();
		// Destroying the first screen removes only it; the second stays on top.
		assertSame(second, ActivityStack.getInstance().getTopActivity());
	}

	@Test
	public void presetsAppliedAfterInitShowTheTitleBarButtonsInitHid() {
		// A title bar built apart from the screen's own, so init and the presets can be called in
		// order.
		BaseTitleBar bar = new BaseTitleBar(page("/a.htm").get(), RuntimeEnvironment.getApplication());
		bar.init();
		bar.applyLeftPreset(10);
		bar.applyRightPreset(5);
		// Setting each style back to itself after the presets brings back the buttons that init
		// hid.
		bar.setLeftStyle(bar.getLeftStyle());
		bar.setRightStyle(bar.getRightStyle());
		assertEquals(View.VISIBLE, bar.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, bar.rightButton.getVisibility());
		// Right preset 5 gives the button the label 在线客服.
		assertEquals("在线客服", bar.rightButton.getText().toString());
	}

	@Test
	public void confirmedExitFinishesEveryScreenAndEndsTheProcess() {
		Activity10061 screen = page("/a.htm").get();
		screen.confirmExit();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TestApp.click(dialog.getWindow().getDecorView(), "确定");
		assertTrue(screen.isFinishing());
		// After the confirmed exit no screen is left in the stack.
		assertNull(ActivityStack.getInstance().getTopActivity());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
