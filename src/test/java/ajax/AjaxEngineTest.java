/*
 * Tests AjaxEngine end to end under Robolectric. Each test starts an engine on a free local port
 * over an empty temporary root, with the signed test context and AppConfig's JY connection. It
 * writes files into that root, or into the folder from TestApp.broker that serves files the engine
 * fetches from the server. It then sends raw HTTP/1.1 requests over a socket and checks the
 * status, headers and body. The engine is stopped after every test.
 */
package ajax;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tztEncrypt;
import com.zalravel.TestApp;
import com.zalravel.tzt.android.core.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AjaxEngine on a free port over a temporary root, spoken to over a socket, with the stand-in broker server running on the ini's port. */
@RunWith(RobolectricTestRunner.class)
public class AjaxEngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;
	private File serverFolder;
	private AjaxEngine engine;
	private int port;

	@Before
	public void setUp() throws Exception {
		root = tmp.newFolder("root");
		Context app = TestApp.signed();
		serverFolder = TestApp.broker();
		// Binding port 0 and releasing it gives a port that was free a moment ago.
		port = freePort();
		engine = new AjaxEngine(app, AppConfig.getInstance().getJyConnection(), port, root, true);
		engine.start();
	}

	@After
	public void tearDown() throws Exception {
		engine.stop();
	}

	@Test
	public void folderGivesItsIndexFileListingOrRedirect() throws Exception {
		write(root, "site/index.htm", "<p>index</p>");
		write(root, "docs/a.txt", "A");
		// A folder with index.htm returns that file, a folder without one returns a listing that
		// names its files, and a folder path without a trailing slash gets a 301 to the slash
		// form.
		assertEquals("<p>index</p>", get("/site/").text());
		assertTrue(get("/docs/").text().contains("a.txt"));
		Reply redirect = get("/docs");
		assertEquals(301, redirect.status());
		assertEquals("/docs/", redirect.header("Location"));
	}

	@Test
	public void fileHonoursEtagAndRangeAndParentPathsAreForbidden() throws Exception {
		write(root, "a.txt", "0123456789");
		Reply full = get("/a.txt");
		assertEquals("0123456789", full.text());
		// Sending back the ETag of the full reply as If-None-Match gives 304.
		assertEquals(304, get("/a.txt", "If-None-Match: " + full.header("ETag")).status());
		Reply part = get("/a.txt", "Range: bytes=2-4");
		assertEquals(206, part.status());
		// The range is inclusive, so bytes 2-4 of the ten-byte file are "234", and Content-Range
		// carries the total of 10.
		assertEquals("234", part.text());
		assertEquals("bytes 2-4/10", part.header("Content-Range"));
		// A start equal to the length, 10, is past the last byte and gives 416.
		assertEquals(416, get("/a.txt", "Range: bytes=10-").status());
		// A path containing .. is refused with 403 even though it resolves inside the root.
		assertEquals(403, get("/x/../a.txt").status());
	}

	@Test
	public void dFilesAreSentDecryptedAsGzipOrPlainWithoutTheirCrc() throws Exception {
		// A .d file holds the body followed by four trailer bytes. The page is requested without
		// .d, decrypted and sent gzip-encoded, while the png's bytes are sent plain with the
		// trailer removed.
		writeBytes(root, "p.htm.d", withCrc(tztEncrypt.encryptForAjax(gzip("<b>hi</b>"))));
		writeBytes(root, "logo.png.d", withCrc("PNGDATA".getBytes(UTF_8)));
		Reply page = get("/p.htm");
		assertEquals("gzip", page.header("Content-Encoding"));
		assertEquals("<b>hi</b>", gunzip(page.body));
		assertEquals("PNGDATA", get("/logo.png").text());
	}

	@Test
	public void missingFileIsFetchedFromTheServerKeptAndServed() throws Exception {
		write(serverFolder, "sjkh/new.htm", "<i>new</i>");
		// The file exists only on the server. It is fetched and served gzip-encoded, kept as a .d
		// file, and recorded at the start of CrcMap.dat.
		assertEquals("<i>new</i>", gunzip(get("/sjkh/new.htm").body));
		assertTrue(new File(root, "sjkh/new.htm.d").isFile());
		assertTrue(read(new File(root, "CrcMap.dat")).startsWith("/sjkh/new.htm.d="));
		new File(serverFolder, "sjkh/new.htm").delete();
		// After the server copy is deleted, the kept .d copy still answers.
		assertEquals("<i>new</i>", gunzip(get("/sjkh/new.htm").body));

		Reply refused = get("/none.htm");
		assertEquals(404, refused.status());
		// A file missing everywhere gives 404, and the body names the .d path under /download that
		// was tried.
		assertTrue(refused.text().contains("/download/none.htm.d"));
	}

	@Test
	public void otherHostsAreProxiedAndReqloadfileServesPathOrFetchesUrl() throws Exception {
		// Port 0 lets the system pick; the handler echoes "up:" plus the request URI so the test
		// can see what was forwarded.
		com.sun.net.httpserver.HttpServer upstream = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/", exchange -> {
			byte[] body = ("up:" + exchange.getRequestURI()).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		upstream.start();
		try {
			String host = "localhost:" + upstream.getAddress().getPort();
			// An absolute target with another host's Host header is proxied. The Host header comes
			// first, so http adds no default one.
			assertEquals("up:/x?q=1", get("http://" + host + "/x?q=1", "Host: " + host).text());
			assertEquals("up:/y", get("/reqloadfile?url=" + URLEncoder.encode("http://" + host + "/y", "UTF-8")).text());
		} finally {
			upstream.stop(0);
		}
		write(root, "a.txt", "0123456789");
		// reqloadfile with path serves a file from the root and still honours Range.
		Reply part = get("/reqloadfile?path=/a.txt", "Range: bytes=0-1");
		assertEquals(206, part.status());
		assertEquals("01", part.text());
	}

	@Test
	public void keepsKeyValuesAndEncryptedFiles() throws Exception {
		// Keys are stored upper-cased and values are percent-decoded as UTF-8. Reading with
		// lower-case names finds them, and an unknown key reads as "".
		assertEquals("{\"ERRORNO\":0}", get("/reqsavemap?Name=Zhang&city=%E4%B8%8A%E6%B5%B7").text());
		JSONObject map = new JSONObject(get("/reqreadmap?name=&CITY=&none=").text());
		assertEquals("Zhang", map.getString("NAME"));
		assertEquals("上海", map.getString("CITY"));
		assertEquals("", map.getString("NONE"));

		assertEquals("{\"ERRORNO\":0}", http("POST", "/reqsavefile?filename=note", "some text").text());
		// The POST body is stored as note.file, encrypted with encryptForAjax, and reqreadfile
		// returns it decrypted.
		assertArrayEquals(tztEncrypt.encryptForAjax("some text".getBytes()), Files.readAllBytes(new File(root, "note.file").toPath()));
		assertEquals("some text", get("/reqreadfile?filename=note").text());
	}

	@Test
	public void reqxmlSendsThePageParamsAsActionAndAnswersTheReplyAsJson() throws Exception {
		JSONObject reply = new JSONObject(get("/reqxml?action=1234&Account=A1&grid=x%0D%0Ay").text());
		assertEquals("0", reply.getString("ERRORNO"));
		assertEquals("1234", reply.getString("ACTION"));
		assertEquals("A1", reply.getString("ACCOUNT"));
		// The reply's keys are upper-cased. The CR LF in grid separates rows, and the reply's
		// GRID0 array holds y at index 1.
		assertEquals("y", reply.getJSONArray("GRID0").getString(1));
	}

	@Test
	public void updateCheckDeletesTheFilesTheServerReportsStale() throws Exception {
		write(serverFolder, "same.js", "var a;");
		write(serverFolder, "old.css", "b{}");
		get("/same.js");
		get("/old.css");
		// Both files were fetched and recorded above; changing old.css on the server now makes it
		// stale while same.js stays current.
		write(serverFolder, "old.css", "b{color:red}");
		// The update check runs in the background; the loop polls up to 100 times at 50 ms, about
		// 5 s, for the stale entry to leave CrcMap.dat.
		engine.loadCrcMap(false);
		File crcMap = new File(root, "CrcMap.dat");
		for (int i = 0; i < 100 && read(crcMap).contains("/old.css.d"); i++)
			Thread.sleep(50);
		assertFalse(new File(root, "old.css.d").exists());
		assertTrue(new File(root, "same.js.d").exists());
		assertTrue(read(crcMap).startsWith("/same.js.d="));
	}

	@Test
	public void updateReplyWithoutACrcMapStillDeletesTheStaleFiles() throws Exception {
		write(root, "old.css.d", "b{}");
		// A 3010 reply with ErrorNo 0 and a GRID listing the stale path but no CRC map is fed
		// straight to the callback.
		TztNetWork.RequestParams request = new TztNetWork.RequestParams(null, 3010, null);
		TztNetWork.RequestParams reply = new TztNetWork.RequestParams(null, 3010, null);
		reply.put("ErrorNo", "0");
		reply.put("GRID", "/old.css.d");
		new FileUpdateCallback(engine, false).onReplyData(request, request, reply);
		assertFalse(new File(root, "old.css.d").exists());
	}

	private static final class Reply {
		String head;
		byte[] body;

		int status() {
			// Characters 9 to 12 of a status line like "HTTP/1.1 301 Moved" are "301".
			return Integer.parseInt(head.substring(9, 12));
		}

		String header(String name) {
			// The name and colon are matched without regard to case, so "etag: x" matches ETag.
			for (String line : head.split("\r\n"))
				if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1))
					return line.substring(name.length() + 1).trim();
			return null;
		}

		String text() {
			return new String(body, UTF_8);
		}
	}

	private Reply get(String target, String... headers) throws IOException {
		return http("GET", target, null, headers);
	}

	private Reply http(String method, String target, String body, String... headers) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(10000);
			StringBuilder request = new StringBuilder(method + " " + target + " HTTP/1.1\r\n");
			// A default Host header is added unless the caller's first header already sets one.
			if (headers.length == 0 || !headers[0].startsWith("Host:"))
				request.append("Host: 127.0.0.1:" + port + "\r\n");
			for (String header : headers)
				request.append(header).append("\r\n");
			byte[] data = body == null ? new byte[0] : body.getBytes(UTF_8);
			// Connection: close makes the server end the stream, so readAllBytes returns.
			// Content-Length is always sent, and is 0 for a GET.
			request.append("Connection: close\r\nContent-Length: " + data.length + "\r\n\r\n");
			OutputStream out = socket.getOutputStream();
			out.write(request.toString().getBytes(UTF_8));
			out.write(data);
			byte[] all = socket.getInputStream().readAllBytes();
			// ISO-8859-1 maps each byte to one character, so the index of the blank line is also a
			// byte index.
			int end = new String(all, "ISO-8859-1").indexOf("\r\n\r\n");
			Reply reply = new Reply();
			reply.head = new String(all, 0, end, UTF_8);
			// The body starts after the four bytes of CR LF CR LF.
			reply.body = Arrays.copyOfRange(all, end + 4, all.length);
			return reply;
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void write(File dir, String name, String text) throws IOException {
		writeBytes(dir, name, text.getBytes(UTF_8));
	}

	private static void writeBytes(File dir, String name, byte[] data) throws IOException {
		File file = new File(dir, name);
		// Parent folders are created so nested names like "docs/a.txt" work.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	private static String read(File file) throws IOException {
		// A missing file reads as "", so the polling loop's contains check is false.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), UTF_8) : "";
	}

	private static byte[] withCrc(byte[] data) {
		// Appends four trailer bytes to the data; the engine strips them before sending.
		byte[] out = Arrays.copyOf(data, data.length + 4);
		out[data.length] = 0x12;
		return out;
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the gzip stream writes its trailer before the bytes are taken.
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(text.getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	private static String gunzip(byte[] data) throws IOException {
		return new String(new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes(), UTF_8);
	}
}
