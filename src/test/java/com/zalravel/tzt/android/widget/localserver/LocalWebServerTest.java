package com.zalravel.tzt.android.widget.localserver;

import static com.zalravel.TestApp.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import com.zalravel.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's local server as AppConfig starts it: its handlers and hooks are reached through AjaxEngine. */
@RunWith(RobolectricTestRunner.class)
public class LocalWebServerTest {
	private TztWebView web;

	@Before
	public void setUp() throws Exception {
		Application app = TestApp.signed();
		TestApp.broker();
		AppConfig config = AppConfig.getInstance();
		// AppConfig holds one server for all tests, so it is started only once. Each test then
		// binds its own fresh web view to it.
		if (config.getHttpServer() == null)
			config.startHttpServer();
		web = new TztWebView(app);
		config.getHttpServer().setWebView(web);
	}

	@Test
	public void macrosAreReplacedBeforeTheHandlersAndOwnHandlersAnswer() throws Exception {
		// Read back, the key Model comes out as MODEL. ($devicemodel) becomes Build.MODEL + "
		// Android " + the release, and v($upversion) becomes "v1.0.0".
		assertEquals("{\"ERRORNO\":0}", get("/reqsavemap?Model=($devicemodel)&ver=v($upversion)"));
		// The empty values after "=" only name the keys whose saved values should be returned.
		JSONObject saved = new JSONObject(get("/reqreadmap?model=&ver="));
		assertEquals(Build.MODEL + " Android " + Build.VERSION.RELEASE, saved.getString("MODEL"));
		assertEquals("v1.0.0", saved.getString("VER"));
		// a ")" before a placeholder stays text, as does a "($" with no ")" after it
		get("/reqsavemap?note=a)b($upversion)&tail=c($x");
		saved = new JSONObject(get("/reqreadmap?note=&tail="));
		assertEquals("a)b1.0.0", saved.getString("NOTE"));
		assertEquals("c($x", saved.getString("TAIL"));
		assertEquals("1.0.0", new JSONObject(get("/reqlocal?upversion=")).getString("UPVERSION"));
		// This handler answers ERRORNO as the string "0", while reqsavemap answers the number 0.
		assertEquals("{\"ERRORNO\":\"0\"}", get("/reqsofttodo"));
	}

	@Test
	public void pagesGetTheLocalValuesTheirFilesAndTheKeptMobileCode() throws Exception {
		// These fields are static, so they are set back to null at the end to keep other tests
		// from seeing them.
		AppConfig.gpsX = "118.8";
		AppConfig.gpsY = "32.1";
		assertEquals("{\"ERRORNO\":\"0\"}", get("/tztvideo"));
		get("/reqsavemap?mobile_tel=13912345678");
		// an empty mobile code is filled in with the kept one, a later one does not replace it
		get("/reqsavemap?mobilecode=&mobileno=13800000000&phone=($mobilecode)&station=($op_station)&udid=($tztudid)&gps=($tztgpsx),($tztgpsy)");
		JSONObject saved = new JSONObject(get("/reqreadmap?station=&udid=&gps=&mobilecode=&phone="));
		// ($op_station) and ($tztudid) both expand to the same device info.
		assertEquals(AppConfig.stationInfo.getDeviceInfo(), saved.getString("STATION"));
		assertEquals(AppConfig.stationInfo.getDeviceInfo(), saved.getString("UDID"));
		assertEquals("118.8,32.1", saved.getString("GPS"));
		// The kept code is the mobile_tel saved above, so the later mobileno of 13800000000 is
		// ignored.
		assertEquals("13912345678", saved.getString("MOBILECODE"));
		assertEquals("13912345678", saved.getString("PHONE"));
		JSONObject local = new JSONObject(get("/reqlocal?tztgpsx=&tztgpsy="));
		assertEquals("118.8", local.getString("TZTGPSX"));
		assertEquals("32.1", local.getString("TZTGPSY"));
		AppConfig.gpsX = AppConfig.gpsY = null;

		// tztfiledata=name|path sends a file of the app's files as Base64 under name
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sjkh/img/a.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		get("/reqsavemap?tztfiledata=photo%7Csjkh/img/a.jpg&photo=");
		// The bytes 01 02 03 are split into the 6-bit groups 0, 16, 8, 3, which Base64 writes as
		// "AQID".
		assertEquals("AQID", new JSONObject(get("/reqreadmap?photo=")).getString("PHOTO"));

		// scrolltotop=1 brings the page to its top
		web.loadUrl(LocalWebServer.getBaseUrl() + "/a.htm");
		// Running the main looper finishes the page load before the scroll.
		shadowOf(Looper.getMainLooper()).idle();
		web.getCurWebView().scrollTo(0, 50);
		get("/reqsofttodo?scrolltotop=1");
		assertEquals(0, web.getCurWebView().getScrollY());
	}

	@Test
	public void requestsToTheBrokerCarryTheCommonFields() throws Exception {
		// the stand-in broker answers an unknown action with the request's own key/values
		JSONObject reply = new JSONObject(get("/reqxml?action=1234&Account=A1"));
		// Keys come back upper-cased. MOBILETYPE, CFROM and TFROM were never sent by the page, so
		// the app adds them to every request.
		assertEquals("A1", reply.getString("ACCOUNT"));
		assertEquals("android", reply.getString("MOBILETYPE"));
		assertEquals("android", reply.getString("CFROM"));
		assertEquals("android", reply.getString("TFROM"));
	}
}
