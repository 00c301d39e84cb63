/*
 * Runs the app as a page would. Each test starts MainActivity over TestApp's broker server, hands
 * action URLs to the web view's URL handler, and queries the local web server through get. The
 * certificate case goes from no key, through a refused issue, to a PKCS#10 request, an issued and
 * stored certificate, and finally signatures returned to pages. The location cases check that the
 * first fix fills AppConfig.gpsX and gpsY, whether the fix comes before or after the start, and
 * that no updates are taken after it.
 */
package com.zalravel.kaihu.android.app;

import static com.zalravel.TestApp.get;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;
import cn.com.brivotia.mobile.android.sign.PKCS7SignedData;
import cn.com.brivotia.mobile.android.sign.PKCS7SignedDataParser;

import com.zalravel.TestApp;
import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Certificates (10052, 10053 → 31010, signatures for pages) and the location fix, as the running app joins them. */
@RunWith(RobolectricTestRunner.class)
public class CertificateAndLocationTest {

	@Test
	public void certificateIsRequestedIssuedImportedAndSigns() throws Exception {
		MainActivity main = start();
		String refused = "/refused.htm", issued = "/issued.htm";
		// no certificate: "" for its serial, no signatures
		assertEquals("", new JSONObject(get("/reqlocal?tztcertsn=")).getString("TZTCERTSN"));
		assertEquals("{}", get("/reqsignature?tztcerttype=0&agree=x"));
		// no PKCS#10 yet: the server refuses, the page goes to urlfalse
		click(main, "http://action:10053?tztcerttype=0&&ckh=1&&authcode=9&&urltrue=" + issued + "&&urlfalse=" + refused);
		assertTrue(waitForPage(main, refused));

		click(main, "http://action:10052?dn=CN=Zhang San,O=Kaihu,C=CN&&keylength=1024");
		// Action 10052 leaves the Base64 request in main.pkcs, and its self-signature must verify.
		assertTrue(new PKCS10CertificationRequest(Base64.decode(main.pkcs)).verify());

		click(main, "http://action:10053?tztcerttype=0&&ckh=1&&authcode=9&&urltrue=" + issued + "&&urlfalse=" + refused);
		assertTrue(waitForPage(main, issued));
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.decode(main.getStoredValue(main.certKey))));
		// The serial is taken as upper-case hex, the form that GetSignerCertInfo(5) and TZTCERTSN
		// are expected to give.
		String serial = cert.getSerialNumber().toString(16).toUpperCase();
		// A new InfosecAndroidSecurity on the same context already sees the imported certificate.
		assertEquals(serial, new InfosecAndroidSecurity(main).GetSignerCertInfo(5));
		assertEquals(serial, new JSONObject(get("/reqlocal?tztcertsn=&tztcerttype=0")).getString("TZTCERTSN"));

		String value = "同意 agree";
		// URLEncoder writes a space as "+". Replacing it with "%20" keeps the space in the text
		// that gets signed. The reply keys the signature under the upper-cased parameter name.
		String signature = new JSONObject(get("/reqsignature?tztcerttype=0&agree=" + URLEncoder.encode(value, "UTF-8").replace("+", "%20"))).getString("AGREE");
		assertTrue(verifies(signature, value, cert));
		// ($signature): the page's original (Base64 + trans + "1") signed, the certificate's serial added
		get("/reqsavemap?original=abc&trans=T&sign=($signature)");
		JSONObject saved = new JSONObject(get("/reqreadmap?original=&sign=&tztcertsn="));
		// Base64 of "abc" is "YWJj"; adding trans "T" and "1" gives "YWJjT1".
		assertEquals("YWJjT1", saved.getString("ORIGINAL"));
		assertTrue(verifies(saved.getString("SIGN"), "YWJjT1", cert));
		assertEquals(serial, saved.getString("TZTCERTSN"));
	}

	@Test
	public void firstFixFillsTheGpsValuesThenTheClientStops() throws Exception {
		// These statics outlive earlier tests; clearing them keeps a leftover fix from passing for
		// this one.
		AppConfig.gpsX = AppConfig.gpsY = null;
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.25, 121.5));
		MainActivity main = start();
		JSONObject local = new JSONObject(get("/reqlocal?tztgpsx=&tztgpsy="));
		// X holds the longitude and Y the latitude.
		assertEquals("121.5", local.getString("TZTGPSX"));
		assertEquals("31.25", local.getString("TZTGPSY"));
		// ($tztgpsx) and ($tztgpsy) are replaced by the stored values before Activity10061 is
		// started with the url extra.
		click(main, "http://action:10061?url=/map.htm?x=($tztgpsx)&y=($tztgpsy)");
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity10061.class.getName(), map.getComponent().getClassName());
		assertEquals("/map.htm?x=121.5&y=31.25", map.getStringExtra("url"));

		// the listener is gone after the first fix: a later start hands on nothing
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1, 2));
		main.locationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("121.5", AppConfig.gpsX);
	}

	@Test
	public void aFixThatComesAfterTheStartFillsTheGpsValuesThenTheClientStops() throws Exception {
		AppConfig.gpsX = AppConfig.gpsY = null;
		start();
		JSONObject local = new JSONObject(get("/reqlocal?tztgpsx=&tztgpsy="));
		// With no fix the values are still null, and the server writes them out as the string
		// "null".
		assertEquals("null", local.getString("TZTGPSX"));
		assertEquals("null", local.getString("TZTGPSY"));
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix(31.25, 121.5));
		// The simulated fix reaches the app's listener through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		local = new JSONObject(get("/reqlocal?tztgpsx=&tztgpsy="));
		assertEquals("121.5", local.getString("TZTGPSX"));
		assertEquals("31.25", local.getString("TZTGPSY"));
		// No update listener remains once the fix has been taken.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Signs the package and starts the broker before the activity, so its start finds both.
	 */
	private static MainActivity start() throws Exception {
		TestApp.signed();
		TestApp.broker();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** what a link in the page does: the web view hands its URL to TztWebViewDealUrlData */
	private static void click(MainActivity main, String url) {
		main.webView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
	}

	/** runs the main looper until the web view shows path (the broker answers on another thread) */
	private static boolean waitForPage(MainActivity main, String path) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds, idling the looper each round so the
		// broker's answer, posted from another thread, can run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getCurrWebTag holds the full URL: the local server's base URL plus the path.
			if ((LocalWebServer.getBaseUrl() + path).equals(main.webView.getCurrWebTag()))
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Checks the raw signature against the UTF-8 bytes of data with SHA1WithRSA and the
	 * certificate's public key.
	 */
	private static boolean verifies(String p7, String data, X509Certificate cert) throws Exception {
		PKCS7SignedData signed = PKCS7SignedDataParser.parse(Base64.decode(p7), null);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initVerify(cert.getPublicKey());
		signature.update(data.getBytes(UTF_8));
		return signature.verify(signed.getSignature());
	}

	private static Location fix(double latitude, double longitude) {
		// Every fix is tagged with the network provider, whichever provider the test sets it for.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
}
