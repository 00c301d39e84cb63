package com.zalravel.tzt.android.widget.localserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.json.JSONObject;
import com.zalravel.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import TztNetWork.BrokerServer;

/** The app's local server as AppConfig starts it: its handlers and hooks are reached through AjaxEngine. */
@RunWith(RobolectricTestRunner.class)
public class LocalWebServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private BrokerServer broker;

	@Before
	public void setUp() throws Exception {
		Application app = TestApp.signed();
		AppConfig.setContext(app);
		AppConfig config = AppConfig.getInstance();
		if (config.getHttpServer() == null)
			config.startHttpServer();
		config.getHttpServer().setWebView(new TztWebView(app));
		int brokerPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			brokerPort = socket.getLocalPort();
		}
		broker = new BrokerServer(brokerPort, tmp.newFolder()).start();
		config.getJyConnection().setAddressList("127.0.0.1:" + brokerPort);
	}

	@After
	public void tearDown() throws Exception {
		broker.stop();
	}

	@Test
	public void macrosAreReplacedBeforeTheHandlersAndOwnHandlersAnswer() throws Exception {
		assertEquals("{\"ERRORNO\":0}", get("/reqsavemap?Model=($devicemodel)&ver=v($upversion)"));
		JSONObject saved = new JSONObject(get("/reqreadmap?model=&ver="));
		assertEquals(Build.MODEL + " Android " + Build.VERSION.RELEASE, saved.getString("MODEL"));
		assertEquals("v1.0.0", saved.getString("VER"));
		assertEquals("1.0.0", new JSONObject(get("/reqlocal?upversion=")).getString("UPVERSION"));
		assertEquals("{\"ERRORNO\":\"0\"}", get("/reqsofttodo"));
	}

	@Test
	public void requestsToTheBrokerCarryTheCommonFields() throws Exception {
		// the stand-in broker answers an unknown action with the request's own key/values
		JSONObject reply = new JSONObject(get("/reqxml?action=1234&Account=A1"));
		assertEquals("A1", reply.getString("ACCOUNT"));
		assertEquals("android", reply.getString("MOBILETYPE"));
		assertEquals("android", reply.getString("CFROM"));
		assertEquals("android", reply.getString("TFROM"));
	}

	private static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(LocalWebServer.getBaseUrl() + path).openConnection();
		connection.setReadTimeout(10000);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}
}
