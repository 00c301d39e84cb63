package TztNetWork;

import com.tztEncrypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Stands in for the broker's (tzt) server, which can't be had here. It listens on 127.0.0.1 and
 * answers each SocketLink request (wire format: see KeyValueStore) from the request itself:
 * 255 sends a file of its folder, 3010 names the stale files of a CRC list, 2 gives its own
 * address, any other action echoes the request's key/values with ErrorNo 0. To add an action,
 * add a case to answer().
 * 31010 issues a certificate for the request's PKCS#10.
 * Start (bcprov on the class path, see README): java -cp target/classes:BCPROV_JAR TztNetWork.BrokerServer PORT FOLDER
 */
public class BrokerServer implements Runnable {
	private final ServerSocket serverSocket;
	private final File folder;
	/** the CA key that signs the certificates of 31010 */
	private final KeyPair caKey;
	private final SecureRandom random = new SecureRandom();
	/** The last request of each action (Integer), for a test to read. */
	public static final java.util.Map received = java.util.Collections.synchronizedMap(new java.util.HashMap());

	public BrokerServer(int port, File folder) throws IOException {
		this.folder = folder;
		Security.addProvider(new BouncyCastleProvider());
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048, random);
			caKey = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: BrokerServer PORT FOLDER");
			System.exit(2);
		}
		BrokerServer server = new BrokerServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("BrokerServer on 127.0.0.1:" + args[0] + " serving " + server.folder.getAbsolutePath());
		server.run();
	}

	/** Serves on a daemon thread. */
	public BrokerServer start() {
		Thread thread = new Thread(this, "BrokerServer");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread thread = new Thread("BrokerServer connection") {
					public void run() {
						serve(socket);
					}
				};
				thread.setDaemon(true);
				thread.start();
			} catch (IOException ignored) {
			}
		}
	}

	private void serve(Socket socket) {
		try {
			KeyValueStore request = new KeyValueStore();
			int action = KeyValueStore.read(new DataInputStream(new BufferedInputStream(socket.getInputStream())), request);
			received.put(Integer.valueOf(action), request);
			KeyValueStore reply = new KeyValueStore();
			answer(action, request, reply, socket);
			KeyValueStore.write(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())), action, reply);
		} catch (IOException ignored) {
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	protected void answer(int action, KeyValueStore request, KeyValueStore reply, Socket socket) throws IOException {
		switch (action) {
		case 2:
			String address = socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
			reply.set("ErrorNo", "0");
			reply.set("Server", address);
			reply.set("ServerMR", address);
			break;
		case 255:
			sendFile(request.getString("filename"), reply);
			break;
		case 3010:
			reply.set("ErrorNo", "0");
			reply.set("GRID", staleFiles(request.getString("GRID")));
			break;
		case 31010:
			issueCert(request.getString("p"), reply);
			break;
		default:
			for (Iterator it = request.entries.values().iterator(); it.hasNext();) {
				StoreEntry entry = (StoreEntry) it.next();
				reply.set(entry.key, entry.value);
			}
			reply.set("ErrorNo", "0");
		}
	}

	/**
	 * p: JSON {"LX","CKH","AUTHCODE","PKCS","BFJG"}; "cert" answers a certificate (Base64 DER) for the
	 * subject and key of the Base64 PKCS#10 in PKCS, signed by this server's CA key; ErrorNo -1 when
	 * p holds no PKCS#10 whose signature verifies.
	 */
	private void issueCert(String p, KeyValueStore reply) {
		Matcher pkcs = Pattern.compile("\"PKCS\"\\s*:\\s*\"([^\"]*)\"").matcher(p);
		try {
			PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(pkcs.find() ? pkcs.group(1) : ""));
			if (!p10.verify())
				throw new GeneralSecurityException("签名不符");
			X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
			generator.setSerialNumber(new BigInteger(64, random).add(BigInteger.ONE));
			generator.setIssuerDN(new X500Principal("CN=BrokerServer CA,O=TztNetWork"));
			generator.setSubjectDN(new X500Principal(p10.getCertificationRequestInfo().getSubject().getEncoded()));
			generator.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
			generator.setNotAfter(new Date(System.currentTimeMillis() + 365L * 86400000L));
			generator.setPublicKey(p10.getPublicKey());
			generator.setSignatureAlgorithm("SHA256WithRSA");
			reply.set("ErrorNo", "0");
			reply.set("cert", Base64.getEncoder().encodeToString(generator.generate(caKey.getPrivate()).getEncoded()));
		} catch (Exception e) {
			reply.set("ErrorNo", "-1");
			reply.set("ErrorMessage", "证书请求无效: " + e);
		}
	}

	/** name: "/download/path.d" asks for FOLDER/path. */
	private void sendFile(String name, KeyValueStore reply) throws IOException {
		File file = fileFor(name.startsWith("/download/") ? name.substring("/download".length()) : name);
		if (file == null) {
			reply.set("ErrorNo", "-1");
			reply.set("ErrorMessage", "文件不存在: " + name);
			return;
		}
		byte[] data = served(file);
		CRC32 crc = new CRC32();
		crc.update(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data);
		new DataOutputStream(out).writeInt((int) crc.getValue());
		reply.set("ErrorNo", "0");
		reply.set("BinData", Base64.getEncoder().encode(out.toByteArray()));
	}

	/** crcList: lines "/path.d=crc"; answers the paths whose file here has another CRC, "|"-separated. */
	private String staleFiles(String crcList) throws IOException {
		StringBuilder stale = new StringBuilder();
		for (String line : crcList.split("\r\n")) {
			int eq = line.lastIndexOf('=');
			File file = eq > 0 ? fileFor(line.substring(0, eq)) : null;
			if (file == null)
				continue;
			CRC32 crc = new CRC32();
			crc.update(served(file));
			if (!Long.toString(crc.getValue()).equals(line.substring(eq + 1).trim()))
				stale.append(stale.length() > 0 ? "|" : "").append(line.substring(0, eq));
		}
		return stale.toString();
	}

	/** The file of the folder that a client path ("/path" or "/path.d") names, or null. */
	private File fileFor(String path) throws IOException {
		if (path.endsWith(".d"))
			path = path.substring(0, path.length() - 2);
		File file = new File(folder, path);
		String root = folder.getCanonicalPath() + File.separator;
		return file.isFile() && file.getCanonicalPath().startsWith(root) ? file : null;
	}

	/** The file as sent: htm/html/js/css gzipped and passed through tztEncrypt. */
	private static byte[] served(File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String name = file.getName().toLowerCase(Locale.CHINA);
		if (name.endsWith(".htm") || name.endsWith(".html") || name.endsWith(".js") || name.endsWith(".css")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
			data = tztEncrypt.encryptForAjax(out.toByteArray());
		}
		return data;
	}
}
