/*
 * Runs the app's start and its web shell under Robolectric. TztInitActivity copies the pages,
 * checks for updates, shows the guide on the first start and hands over to MainActivity.
 * MainActivity shows the start page through LocalWebServer over real HTTP. The tests then push
 * back keys, title bar clicks and action URLs into the shell and check the resulting page, dialog
 * or started intent. link calls the page's WebViewClient directly, and idle advances the main
 * looper so posted and delayed work has run before each assertion.
 */
package com.zalravel.tzt.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravel.TestApp;
import com.zalravel.hxscackh.R;
import com.zalravel.kaihu.android.app.MainActivity;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;
import com.zalravel.tzt.android.widget.viewflow.FlowIndicator;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewJavaScript;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start (splash, guide, copy and update check, MainActivity) and the web shell: back, title bar, action URLs, Activity10061, restart. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
	/**
	 * Read once when the class loads; START is the start page under this base.
	 */
	private static final String BASE = LocalWebServer.getBaseUrl();
	private static final String START = BASE + "/sjkh/index.htm";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.signed();
		TestApp.broker();
	}

	@Test
	public void firstStartShowsTheGuideOnceThenMainActivityShowsTheStartPageServedLocally() throws Exception {
		TztInitActivity init = Robolectric.buildActivity(TztInitActivity.class).setup().get();
		// The hidden web view's page finishing is what TztInitActivity waits for before leaving
		// the splash.
		loaded(init.hiddenWebView);
		// Five seconds of looper time let every delayed step of the splash run.
		idle(5000);
		// the first start waits in the guide: its pages with dots, until the start button
		assertNull(started());
		assertEquals(View.VISIBLE, init.viewFlow.getVisibility());
		// Three guide pages, each an ImageView with a drawable, and a FlowIndicator added last to
		// the root layout.
		assertEquals(3, init.viewFlow.getViewsCount());
		assertNotNull(((ImageView) init.viewFlow.getChildAt(0)).getDrawable());
		assertTrue(init.rootLayout.getChildAt(init.rootLayout.getChildCount() - 1) instanceof FlowIndicator);
		init.findViewById(R.id.tzt_starttogo).performClick();
		Intent intent = started();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// fromintent names the splash. A later test shows that back on the start page asks to exit
		// only with this value.
		assertEquals("TztInitActivity", intent.getStringExtra("fromintent"));
		assertTrue(init.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(0);
		assertEquals("手机开户", main.titleBar.getTitleStyle().getText());
		assertEquals(START, main.webView.getCurrWebTag());
		byte[] page = Files.readAllBytes(new File(app.getFilesDir(), "sjkh/index.htm").toPath());
		String crcMap = new String(Files.readAllBytes(TestApp.copied().toPath()));
		HttpURLConnection connection = open(START);
		assertEquals(200, connection.getResponseCode());
		// The bytes served over HTTP must equal the copied file on disk.
		assertArrayEquals(page, read(connection.getInputStream()));
		assertEquals("1.0", new JSONObject(TestApp.get("/reqlocal?localversion=")).getString("LOCALVERSION"));
		// CrcMap.dat keeps each copied file's last 4 bytes as its CRC
		long crc = ((page[page.length - 4] & 0xffL) << 24) | ((page[page.length - 3] & 0xff) << 16) | ((page[page.length - 2] & 0xff) << 8) | (page[page.length - 1] & 0xff);
		// Each entry is path=crc ended by "\r\n".
		assertTrue(crcMap, crcMap.contains("/sjkh/index.htm=" + crc + "\r\n"));

		// the next start (a new process) has no guide: the loaded start page hands over, once
		TestApp.signed();
		init = Robolectric.buildActivity(TztInitActivity.class).setup().get();
		loaded(init.hiddenWebView);
		// The handover happens as soon as the page has loaded; the later idle shows there is no
		// second start.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		idle(5000);
		assertNull(started());
		assertEquals(View.GONE, init.findViewById(R.id.tztviewflow).getVisibility());
		// the saved count is found past keys that only end in its name
		assertEquals("5", AppConfig.findConfigValue("amaxcount=1\r\nbmaxcount=2\r\nmaxcount=5", "maxcount", true));
	}

	@Test
	public void updateCheckAfterTheCopyReplacesTheFilesTheServerHasNewer() throws Exception {
		// TestApp.broker returns the server's file directory, and the file is placed only there.
		File newer = new File(TestApp.broker(), "sjkh/news.htm");
		newer.getParentFile().mkdirs();
		Files.write(newer.toPath(), "<i>newer</i>".getBytes());
		try {
			Robolectric.buildActivity(TztInitActivity.class).setup();
			// Nothing is written under the copy's directory, yet the local server serves the file
			// gzip-encoded, read here through GZIPInputStream.
			assertFalse(new File(TestApp.copied().getParentFile(), "sjkh/news.htm").exists());
			assertEquals("<i>newer</i>", new String(read(new GZIPInputStream(open(BASE + "/sjkh/news.htm").getInputStream()))));
		} finally {
			// Deleted in finally so later tests see the broker without this file.
			newer.delete();
		}
	}

	@Test
	public void balancingRequestKeepsTheHostsAndPointsTheTradeLinkAtTheServerItGot() throws Exception {
		AppConfig config = AppConfig.getInstance();
		// Balancing on, with a one-entry address list, makes the start ask for a trade server.
		config.needJunHeng = true;
		config.getJyConnection().setAddressList("127.0.0.1:1");
		Robolectric.buildActivity(TztInitActivity.class).setup();
		String server = "127.0.0.1:" + config.getConfig("tztJyPort", 0);
		// The returned loopback host and tztJyPort are written to both host settings.
		assertEquals(server, config.getSetting("tztJyHost"));
		assertEquals(server, config.getSetting("tztJHHost"));
		// a page's request now reaches the broker (which echoes it) over the trade link
		assertEquals("A1", new JSONObject(TestApp.get("/reqxml?action=1234&Account=A1")).getString("ACCOUNT"));
	}

	@Test
	public void backOnTheStartPageAsksToExitElsewhereGoesBackAndTheTitleBarButtonsWork() {
		MainActivity main = main("TztInitActivity");
		back(main);
		// Started from the splash, back on the start page asks to exit.
		assertTrue(dialogShows("确定退出手机开户吗?"));
		// a page of another host goes back to the previous page
		main.webView.loadUrl("http://localhost:" + LocalWebServer.port + "/sjkh/news.htm");
		idle(0);
		back(main);
		assertEquals(START, main.webView.getCurrWebTag());
		// another local page asks to return to the start page
		main.webView.loadUrl("/sjkh/news.htm");
		idle(0);
		back(main);
		assertTrue(dialogShows("确定要返回到开户首页吗?"));
		assertTrue(TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		idle(0);
		assertEquals(START, main.webView.getCurrWebTag());
		// 退出 asks as back does; the news button opens tztnewsurl in Activity10061
		ShadowDialog.reset();
		assertTrue(TestApp.click(main.titleBar, "退出"));
		assertTrue(dialogShows("确定退出手机开户吗?"));
		assertEquals(View.VISIBLE, main.titleBar.rightButton.getVisibility());
		assertTrue(TestApp.click(main.titleBar, "新闻"));
		Intent news = started();
		assertEquals(Activity10061.class.getName(), news.getComponent().getClassName());
		assertEquals("/sjkh/news.htm", news.getStringExtra("url"));
		// not started by the splash: back on the start page just closes the screen
		MainActivity other = main("");
		other.webView.loadUrl(START);
		idle(0);
		back(other);
		// Started with an empty fromintent, the same back finishes the screen without a dialog.
		assertTrue(other.isFinishing());
	}

	@Test
	public void actionUrlsOfPagesAndOfLoadUrl() throws Exception {
		MainActivity main = main("TztInitActivity");
		TztWebView web = main.webView;
		link(web, "http://action:1964?url=sjkh/news.htm");
		// 1964 loads url under the base with a leading / added and leaves no history, so canGoBack
		// is false.
		assertEquals(BASE + "/sjkh/news.htm", web.getCurrWebTag());
		assertFalse(web.canGoBack());
		web.loadUrl("http://action:10062?url=/sjkh/index.htm");
		idle(0);
		assertEquals(START, web.getCurrWebTag());
		// 10062 keeps history, so back now has somewhere to go.
		assertTrue(web.canGoBack());
		// a page opened again is the one back returns to
		web.loadUrl("/sjkh/news.htm");
		idle(0);
		WebView news = web.getCurWebView();
		web.loadUrl(START);
		idle(0);
		link(web, "http://action:10002");
		assertEquals(BASE + "/sjkh/news.htm", web.getCurrWebTag());
		// assertSame shows that back returns to the earlier WebView instance rather than loading
		// the page again.
		assertSame(news, web.getCurWebView());
		link(web, "http://action:3413");
		assertTrue(dialogShows("确定要返回到开户首页吗?"));
		link(web, "http://action:10062");
		link(web, "http://action:10061");
		// 10062 and 10061 with no url start nothing.
		assertNull(started());

		// 10061 from the page's script (MyWebView): a new screen with url, urltype and fullscreen
		assertNotNull(TztWebViewJavaScript.class.getMethod("onJsOverrideUrlLoading", String.class).getAnnotation(JavascriptInterface.class));
		TztWebViewJavaScript script = (TztWebViewJavaScript) shadowOf(web.getCurWebView()).getJavascriptInterface("MyWebView");
		// Parameters are split on "&&" as in page links, and url gets a leading /.
		script.onJsOverrideUrlLoading("http://action:10061?url=sjkh/News.htm&&urltype=2&&fullscreen=1");
		idle(0);
		Intent screen = started();
		assertEquals(Activity10061.class.getName(), screen.getComponent().getClassName());
		assertEquals("/sjkh/News.htm", screen.getStringExtra("url"));
		assertEquals("2", screen.getStringExtra("urltype"));
		assertEquals("1", screen.getStringExtra("fullscreen"));
		// a page of another server gets no MyWebView
		web.loadUrl("http://www.example.com/a.htm");
		idle(0);
		assertNull(shadowOf(web.getCurWebView()).getJavascriptInterface("MyWebView"));
		// Back to the local page so the following links run where MyWebView exists.
		web.goBack();

		link(web, "tel:95555");
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打电话:95555?", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// After confirmation the started intent carries the tel: URI as its data.
		assertEquals("tel:95555", started().getDataString());
		link(web, "http://stock:600000");
		// A stock link does not change the current page.
		assertEquals(BASE + "/sjkh/news.htm", web.getCurrWebTag());
		link(web, "http://tztvideo:http://127.0.0.1/v.mp4");
		Intent video = started();
		// Everything after the tztvideo: prefix becomes the data of an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://127.0.0.1/v.mp4", video.getDataString());

		// 10048: MainActivity again at the register URL, the other screens finished
		Activity10061 page = Robolectric.buildActivity(Activity10061.class, screen).setup().get();
		link(web, "http://action:10048");
		Intent restart = started();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(AppConfig.getInstance().getConfig("tztiniturlhtsc", 1), restart.getStringExtra("url"));
		assertTrue(main.isFinishing() && page.isFinishing());

		// other codes go to the screen's OnActionPageType
		final List seen = new ArrayList();
		// A dynamic proxy implements the listener and records arguments 0 and 2 of
		// OnActionPageType, returning false from each call.
		web.setTztWebViewClientUrlDealListener((TztWebViewClientUrlDealListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { TztWebViewClientUrlDealListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("OnActionPageType"))
						seen.add(args[0] + " " + args[2]);
					return false;
				}));
		link(web, "http://action:10099?a=1");
		// An unknown code arrives as 10099, with its query parsed into the map {a=1}.
		assertEquals("[10099 {a=1}]", seen.toString());
	}

	@Test
	public void goingBackRunsTheGoBackMethodThePageNamed() {
		TztWebView web = new TztWebView(app);
		final List loads = new ArrayList();
		// A WebView subclass records each loadUrl instead of loading, so the calls GoBackOnLoad
		// makes can be read.
		web.addView(new WebView(app) {
			@Override
			public void loadUrl(String url) {
				loads.add(url);
			}
		});
		// the page answers getTitle's question for its GoBackOnLoad field through MyWebView
		web.getTitle();
		new TztWebViewJavaScript(web).getContent("ToNews();");
		web.GoBackOnLoad();
		// getContent delivers the page's answer, and GoBackOnLoad then runs it as a javascript:
		// URL, the second-to-last load.
		assertEquals("javascript:ToNews();", loads.get(loads.size() - 2));
	}

	@Test
	public void activity10061GoesBackInItsHistoryThenCloses() {
		Intent intent = new Intent(app, Activity10061.class).putExtra("url", "/sjkh/news.htm").putExtra("fullscreen", "1");
		Activity10061 page = Robolectric.buildActivity(Activity10061.class, intent).setup().get();
		// fullscreen "1" hides the toolbar.
		assertEquals(View.GONE, page.findViewById(R.id.tzt_toolbar_view).getVisibility());
		page.webView.loadUrl("/sjkh/index.htm");
		idle(0);
		back(page);
		// The first back goes back in history and leaves the screen open; the second, with no
		// history left, finishes it.
		assertEquals(BASE + "/sjkh/news.htm", page.webView.getCurrWebTag());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
		// A fresh screen has no history, so 返回 closes it at once.
		page = Robolectric.buildActivity(Activity10061.class, intent).setup().get();
		assertTrue(TestApp.click(page.titleBar, "返回"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void restartReopensMainActivity() {
		main("TztInitActivity");
		Activity restart = Robolectric.buildActivity(TztRestartActivity.class).setup().get();
		idle(0);
		Intent intent = started();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The restart screen reopens MainActivity with restart "1" and finishes itself.
		assertEquals("1", intent.getStringExtra("restart"));
		assertTrue(restart.isFinishing());
	}

	private MainActivity main(String from) {
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("fromintent", from)).setup().get();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void idle(long millis) {
		// idleFor advances the looper clock so delayed posts run; with 0 only work already due
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void loaded(TztWebView web) {
		WebView page = web.getCurWebView();
		// Calls onPageFinished directly, as if the current page had loaded.
		shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
	}

	private static void link(TztWebView web, String url) {
		// Called as a tap on a link would be; idle(0) then runs what the handler posted.
		shadowOf(web.getCurWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getCurWebView(), url);
		idle(0);
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static boolean dialogShows(String text) {
		// True only when the latest dialog is showing and some view in it has exactly this text.
		return ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text; returns null if none
	 * matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (find(((ViewGroup) view).getChildAt(i), text) != null)
				return find(((ViewGroup) view).getChildAt(i), text);
		return null;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// A 10-second read timeout makes a stalled local server fail the test instead of hanging
		// it.
		connection.setReadTimeout(10000);
		return connection;
	}

	private static byte[] read(InputStream in) throws Exception {
		// try-with-resources closes the stream, and with it the connection's input, after reading.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}
}
