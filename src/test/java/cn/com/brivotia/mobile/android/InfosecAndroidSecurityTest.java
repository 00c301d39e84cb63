/*
 * Exercises InfosecAndroidSecurity on Robolectric. Each test starts from a fresh instance whose
 * key pair and PKCS#10 request were made in createP10 under PIN, so every later import, signature
 * and certificate query works against that key. Requests and issued certificates are built and
 * checked with Bouncy Castle, and signatures come back Base64, are parsed with
 * PKCS7SignedDataParser and are checked with the platform's Signature class. Status is read from
 * getLastErrnum after each call, with "00000000" taken as success. The TOTP cases recompute the
 * expected code from the seed with HmacSHA1 and compare it digit for digit.
 */
package cn.com.brivotia.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brivotia.mobile.android.sign.PKCS7SignedData;
import cn.com.brivotia.mobile.android.sign.PKCS7SignedDataParser;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfosecAndroidSecurityTest {

	private static final String DN = "CN=Zhang San,OU=Kaihu,O=Broker,C=CN";
	private static final String PIN = "123456";
	private static final byte[] DATA = "开户协议 agreement".getBytes();

	private InfosecAndroidSecurity sec;
	private String p10;

	/**
	 * Runs before every test, so each test gets a new key under PIN; the assertion ends a test
	 * early if key generation or the request failed.
	 */
	@Before
	public void createP10() {
		sec = new InfosecAndroidSecurity(RuntimeEnvironment.getApplication());
		p10 = sec.CreateP10(DN, "SHA1WithRSA", "1024", PIN);
		assertEquals("00000000", sec.getLastErrnum);
	}

	@Test
	public void p10VerifiesAndImportedCertGivesSerialAndSubject() throws Exception {
		CertificationRequest req = CertificationRequest.getInstance(Base64.decode(p10));
		// This OID is SHA-1 with RSA, the algorithm passed to CreateP10.
		assertEquals("1.2.840.113549.1.1.5", req.getSignatureAlgorithm().getAlgorithm().getId());
		// The public key is rebuilt from the request's own SubjectPublicKeyInfo, so the
		// self-signature can be checked without any certificate.
		PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
				req.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded()));
		Signature sig = Signature.getInstance("SHA1WithRSA");
		sig.initVerify(pub);
		// The signature covers the DER encoding of CertificationRequestInfo, not the whole
		// request.
		sig.update(req.getCertificationRequestInfo().getEncoded("DER"));
		assertTrue(sig.verify(req.getSignature().getOctets()));
		// Comparing X500Principal objects rather than strings ignores differences in how the same
		// name is written.
		assertEquals(new X500Principal(DN), new X500Principal(req.getCertificationRequestInfo().getSubject().getEncoded()));

		// the server side: a CA issues a certificate for the request's key
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair ca = kpg.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		// GetSignerCertInfo(5) is expected to give back these same upper-case hex digits.
		BigInteger serial = new BigInteger("9A0B1C2D3E4F", 16);
		gen.setSerialNumber(serial);
		gen.setIssuerDN(new X500Principal("CN=Test CA,O=Broker,C=CN"));
		gen.setSubjectDN(new X500Principal(DN));
		// One minute in the past, so the certificate is already valid when it is imported.
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		// 86400000L * 365 is one year in milliseconds, 31,536,000,000, which is beyond int range;
		// that is why the literal is long.
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
		gen.setPublicKey(pub);
		gen.setSignatureAlgorithm("SHA256WithRSA");
		X509Certificate cert = gen.generate(ca.getPrivate());

		// The certificate carries the request's public key, so ImportCert is expected to pair it
		// with the key made in createP10.
		assertEquals("00000000", sec.ImportCert(new String(Base64.encode(cert.getEncoded())), PIN));
		assertEquals("9A0B1C2D3E4F", sec.GetSignerCertInfo(5));
		// Index 1 gives the subject, compared as a principal for the same reason as the request's
		// subject.
		assertEquals(new X500Principal(DN), new X500Principal(sec.GetSignerCertInfo(1)));
		assertEquals(cert, sec.GetSignerCert());
	}

	@Test
	public void attachedAndDetachedSignaturesReadBackAndVerify() throws Exception {
		PKCS7SignedData attached = PKCS7SignedDataParser.parse(Base64.decode(sec.AttachedSign(DATA, PIN)), null);
		// Attached: the signed content travels inside the structure and must equal DATA byte for
		// byte.
		assertArrayEquals(DATA, attached.getContent());
		// The digest OID of SHA-1.
		assertEquals("1.3.14.3.2.26", attached.getDigestAlgOid());
		assertTrue(verifies(attached, DATA));

		PKCS7SignedData detached = PKCS7SignedDataParser.parse(Base64.decode(sec.DetachedSign(DATA, PIN)), null);
		// Detached: no content is inside, yet the signature still verifies when DATA is supplied
		// separately.
		assertEquals(0, detached.getContent().length);
		assertTrue(verifies(detached, DATA));
	}

	@Test
	public void signCertIsFoundByAnIssuerGivenAsStringWhenTheCertUsesAnotherStringType() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair ca = kpg.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.TEN);
		// The issuer is built from UTF8String values, O then CN. The lookup below is given the
		// issuer as the string "CN=Test CA,O=Broker" and must still match it to this encoding.
		gen.setIssuerDN(new X500Principal(new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.O, new DERUTF8String("Broker"))
				.addRDN(BCStyle.CN, new DERUTF8String("Test CA")).build().getEncoded()));
		gen.setSubjectDN(new X500Principal(DN));
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(ca.getPublic());
		gen.setSignatureAlgorithm("SHA256WithRSA");
		X509Certificate cert = gen.generate(ca.getPrivate());

		PKCS7SignedData p7 = new PKCS7SignedData();
		// The expected match is the second entry, so a lookup that simply returned the first
		// certificate would fail.
		p7.setCerts(new X509Certificate[] {sec.GetSignerCert(), cert});
		p7.setSignCertSN(BigInteger.TEN);
		p7.setSignCertIssuerSubject("CN=Test CA,O=Broker");
		assertEquals(cert, p7.getSignCert());
	}

	/**
	 * Checks the raw signature bytes against the data itself with SHA1WithRSA, using the public
	 * key of the certificate that getSignCert picks from the structure.
	 */
	private static boolean verifies(PKCS7SignedData p7, byte[] data) throws Exception {
		X509Certificate cert = p7.getSignCert();
		Signature sig = Signature.getInstance("SHA1WithRSA");
		sig.initVerify(cert.getPublicKey());
		sig.update(data);
		return sig.verify(p7.getSignature());
	}

	@Test
	public void wrongPinFailsWithErrorCode() throws Exception {
		// This is encoded from the certificate sec already holds, before the failing calls, so the
		// import is given a parsable certificate.
		String placeholder = new String(Base64.encode(sec.GetSignerCert().getEncoded()));
		// A failure comes back as a string starting with "Error Msg:" rather than as an exception;
		// the code is then read from getLastErrnum.
		assertTrue(sec.AttachedSign(DATA, "654321").startsWith("Error Msg:"));
		assertEquals("10040008", sec.getLastErrnum);
		assertTrue(sec.ImportCert(placeholder, "654321").startsWith("Error Msg:"));
		assertEquals("10020099", sec.getLastErrnum);
	}

	@Test
	public void totpIsHmacSha1OfTheSeedBytesForThe60sStep() throws Exception {
		// The two seeds have different lengths: 12 and 16 bytes once hex-decoded.
		for (String seed : new String[] {"00a1b2c3d4e5f60718293a4b", "9f8e7d6c5b4a39281706f5e4d3c2b1a0"}) {
			assertEquals("00000000", sec.writeSeed(seed));
			String got;
			long step;
			// The step is read before and after the call. If a minute boundary passes in between,
			// the loop repeats, so the step and the password belong to the same 60-second window.
			do {
				step = System.currentTimeMillis() / 60000;
				got = sec.getTOTPPassword();
			} while (step != System.currentTimeMillis() / 60000);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(Hex.decode(seed), "HmacSHA1"));
			// The counter is the step as 8 big-endian bytes, which is ByteBuffer's default order.
			byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
			// The low four bits of the last of the 20 HMAC bytes pick an offset from 0 to 15. For
			// example, h[19] = 0x3C gives o = 12, and bytes 12 to 15 are used.
			int o = h[19] & 0x0F;
			// The top bit is masked so the 31-bit value is non-negative. Then % 1000000 keeps six
			// digits and %06d pads them, so 4321 becomes "004321".
			int bin = ((h[o] & 0x7F) << 24) | ((h[o + 1] & 0xFF) << 16) | ((h[o + 2] & 0xFF) << 8) | (h[o + 3] & 0xFF);
			assertEquals(String.format("%06d", bin % 1000000), got);
		}
	}

	@Test
	public void seedThatIsNotHexFailsWithErrorCode() throws Exception {
		// Mode 0 is MODE_PRIVATE, which replaces the file. Its text is not hex, and
		// getTOTPPassword is expected to fail on it with the code checked below.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("totp.seed", 0)) {
			out.write("not a hex seed".getBytes());
		}
		sec.getTOTPPassword();
		assertEquals("20020099", sec.getLastErrnum);
	}
}
