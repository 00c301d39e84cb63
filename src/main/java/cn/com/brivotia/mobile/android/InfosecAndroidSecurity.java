package cn.com.brivotia.mobile.android;

import android.content.Context;

import cn.com.brivotia.mobile.android.otp.TOTPUtil;
import cn.com.brivotia.mobile.android.sign.PKCS7SignedData;
import cn.com.brivotia.mobile.android.sign.PKCS7SignedDataGenerater;
import cn.com.brivotia.mobile.android.util.Util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

import org.apache.http.util.EncodingUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.X509V1CertificateGenerator;

/**
 * 
 * Android安全类
 * 
 */
public class InfosecAndroidSecurity {
	/**
	 * All key store and seed files are opened and created through this context, so they live in
	 * the app's private file area.
	 */
	private Context context;

	/**
	 * Status string written by the operations. Normal results and error text share the same String
	 * return, so callers read this field after each call to tell them apart.
	 */
	public String getLastErrnum;

	/**
	 * Android安全类构造函数
	 */
	public InfosecAndroidSecurity(Context c) {
		// Registers Bouncy Castle as a JCA provider. addProvider leaves an already installed
		// provider of the same name in place, so creating several instances adds it only once.
		Security.addProvider(new BouncyCastleProvider());
		context = c;
	}

	/**
	 * Shared by AttachedSign and DetachedSign. It unlocks the store with the PIN and takes the
	 * certificate of the first alias holding a key, while the key itself is read from the fixed
	 * alias. It signs data with SHA1WithRSA and wraps the signature and certificate, plus the data
	 * when isAttached, into PKCS#7 SignedData returned as Base64.
	 */
	private String Sign(byte[] data, String pin, boolean isAttached) {
		String returns = null;
		KeyStore ks = null;
		FileInputStream fis = null;
		PrivateKey mykey = null;
		X509Certificate cert = null;
		getLastErrnum = "00000000";
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			fis = context.openFileInput("android.bks");
			// The PIN is checked by the store's integrity check; a wrong PIN makes load throw
			// IOException, reported here as 10040008.
			ks.load(fis, pin.toCharArray());
			Enumeration enu = ks.aliases();
			while (enu.hasMoreElements()) {
				String alias = (String) enu.nextElement();
				if (ks.isKeyEntry(alias)) {
					mykey = (PrivateKey) ks.getKey("InfosecAlias", pin.toCharArray());
					cert = (X509Certificate) ks.getCertificate(alias);
					System.out.println(cert.getSubjectDN().toString());
					break;
				}
			}
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initSign(mykey);
			sig.update(data);
			byte[] signature = sig.sign();

			PKCS7SignedData p7 = new PKCS7SignedData();
			// Algorithm identifiers are given as dotted strings and copied unchanged into the
			// generated structure.
			p7.setDigestAlgOid("1.3.14.3.2.26");
			p7.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
			// In a detached signature the content is left out, so a verifier must be given the
			// original bytes separately.
			if (isAttached) {
				p7.setContent(data);
			}
			// Issuer name in DER plus serial number is how the signer info points at the one
			// certificate carried in certs.
			p7.setSignCertIssuerSubjectDer(cert.getIssuerX500Principal()
					.getEncoded());
			p7.setSignCertSN(cert.getSerialNumber());
			p7.setSignature(signature);
			Certificate[] certs = new Certificate[1];
			certs[0] = cert;
			p7.setCerts(certs);

			PKCS7SignedDataGenerater p7gen = new PKCS7SignedDataGenerater(p7);
			byte[] p7Bytes = p7gen.generatePKCS7SignedData();
			returns = new String(Base64.encode(p7Bytes));

		} catch (InvalidKeyException e) {
			getLastErrnum = "10040005";
			returns = "Error Msg:" + e.getMessage();
		} catch (SignatureException ex) {
			getLastErrnum = "10040015";
			returns = "Error Msg:" + ex.getMessage();
		} catch (KeyStoreException e) {
			getLastErrnum = "10040003";
			returns = "Error Msg:" + e.getMessage();
		} catch (FileNotFoundException e) {
			getLastErrnum = "10040004";
			returns = "Error Msg:" + e.getMessage();
		} catch (UnrecoverableKeyException e) {
			getLastErrnum = "10040010";
			returns = "Error Msg:" + e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			getLastErrnum = "10040005";
			returns = "Error Msg:" + e.getMessage();
		} catch (CertificateException e) {
			getLastErrnum = "10040006";
			returns = "Error Msg:" + e.getMessage();
		} catch (IOException e) {
			getLastErrnum = "10040008";
			returns = "Error Msg:" + e.getMessage();
		} catch (Exception e) {
			getLastErrnum = "10040099";
			returns = "Error Msg:" + e.getMessage();
		} finally {
			// Runs on success and on every caught failure, so the store file is closed either way.
			closeQuietly(fis);
		}

		return returns;
	}

	/** Closes the keystore file, if it was opened; a failure to close changes no result. */
	private static void closeQuietly(FileInputStream fis) {
		try {
			if (fis != null)
				fis.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) {

	}

	/**
	 * 
	 * 带原文的PKCS#7数字签名
	 * 
	 * @param 待签名的数据字节
	 * 
	 * @param pin
	 *            用户PIN
	 * 
	 * @return 带原文的PKCS#7字符串
	 */
	public String AttachedSign(byte[] data, String pin) {
		return Sign(data, pin, true);
	}

	/**
	 * 
	 * Base64解码
	 * 
	 * @param Base64字符串
	 * 
	 * @return 解码与的字节
	 */
	public byte[] Base64Decode(byte[] str) {
		// Decoder exceptions are not caught here, and getLastErrnum is left unchanged by both
		// Base64 helpers.
		return Base64.decode(str);
	}

	/**
	 * 
	 * Base64编码
	 * 
	 * @param bt
	 *            字节
	 * 
	 * @return Base64字符串
	 */
	public byte[] Base64Encode(byte[] bt) {
		return Base64.encode(bt);
	}

	/**
	 * 
	 * 修改用户PIN
	 * 
	 * @param oldPin
	 *            旧PIN码
	 * 
	 * @param newPin
	 *            新PIN码
	 * 
	 * @return 修改成功或修改失败
	 */
	public String ChangePIN(String oldPin, String newPin) {
		String returns = null;
		// Blank or whitespace-only PINs are rejected, but the PINs are used untrimmed, so " 1234"
		// and "1234" are different PINs.
		if (oldPin == null || oldPin.trim().length() < 1
				|| newPin == null || newPin.trim().length() < 1) {
			getLastErrnum = "10010001";
			returns = "Error Msg:" + "参数错误";
			return returns;
		}
		getLastErrnum = "00000000";
		FileInputStream fis = null;
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			fis = context.openFileInput("android.bks");
			ks.load(fis, oldPin.toCharArray());
			// The old PIN unlocks both the store and the key entry, since CreateP10 protects both
			// with the same PIN.
			PrivateKey key = (PrivateKey) ks.getKey("InfosecAlias", oldPin.toCharArray());
			Certificate[] chain = ks.getCertificateChain("InfosecAlias");
			// The input stream is closed before openFileOutput reopens the same file for writing.
			fis.close();
			// Opening for output truncates android.bks at this point, before the re-keyed store is
			// written.
			FileOutputStream fos = context.openFileOutput("android.bks", Context.MODE_PRIVATE);
			ks.setKeyEntry("InfosecAlias", key, newPin.toCharArray(), chain);
			ks.store(fos, newPin.toCharArray());
			fos.close();
			// Success is also reported with the "Error Msg:" prefix followed by the zero code, so
			// the outcome must be judged from getLastErrnum.
			returns = "Error Msg:" + getLastErrnum;
		} catch (UnrecoverableKeyException e) {
			getLastErrnum = "10050010";
			returns = "Error Msg:" + e.getMessage();
		} catch (FileNotFoundException e) {
			getLastErrnum = "10050004";
			returns = "Error Msg:" + e.getMessage();
		} catch (KeyStoreException e) {
			getLastErrnum = "10050004";
			returns = "Error Msg:" + e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			getLastErrnum = "10050005";
			returns = "Error Msg:" + e.getMessage();
		} catch (CertificateException e) {
			getLastErrnum = "10050006";
			returns = "Error Msg:" + e.getMessage();
		} catch (IOException e) {
			getLastErrnum = "10050099";
			returns = "Error Msg:" + e.getMessage();
		} finally {
			closeQuietly(fis);
		}
		return returns;
	}

	/**
	 * 
	 * 创建P10请求
	 * 
	 * @param subjectDN
	 *            用户DN
	 * 
	 * @param algorithm
	 *            签名算法[SHA1WithRSA]
	 * 
	 * @param length
	 *            长度[1024|2048]
	 * 
	 * @param pin
	 *            用户PIN
	 * 
	 * @return P10字符串
	 */
	public String CreateP10(String subjectDN, String algorithm, String length,
			String pin) {
		String returns = null;
		getLastErrnum = "00000000";
		// Requires a DN of at least 4 non-blank characters, SHA1WithRSA in any letter case, a key
		// length of exactly "1024" or "2048" and a non-blank PIN.
		if (subjectDN == null || subjectDN.trim().length() < 4
				|| algorithm == null
				|| !algorithm.trim().equalsIgnoreCase("SHA1WithRSA")
				|| (!length.equals("1024") && !length.equals("2048"))
				|| pin == null || pin.trim().length() < 1) {
			getLastErrnum = "10010001";
			returns = "Error Msg:" + "参数错误";
			return returns;
		}
		Security.addProvider(new BouncyCastleProvider());

		KeyPairGenerator keyGen = null;
		KeyPair keypair = null;
		PublicKey publicKey = null;
		PrivateKey privateKey = null;
		try {
			keyGen = KeyPairGenerator.getInstance("RSA",
					new BouncyCastleProvider());
			// The length text is parsed into the modulus size, so "2048" gives a 2048-bit RSA key.
			keyGen.initialize(new Integer(length).intValue(),
					new SecureRandom());
			keypair = keyGen.generateKeyPair();
			publicKey = keypair.getPublic();
			privateKey = keypair.getPrivate();

		} catch (Exception ex) {
			getLastErrnum = "10010007";
			returns = "Error Msg:" + ex.getMessage();
			return returns;
		}

		X509Certificate user = null;
		X509Certificate[] chain = new X509Certificate[1];
		try {
			// Create self-signed certificate
			X509V1CertificateGenerator v1CertGen = new X509V1CertificateGenerator();
			v1CertGen.setSubjectDN(new X509Name(subjectDN));
			// Every certificate made here carries this same fixed serial number.
			v1CertGen.setSerialNumber(new BigInteger("2684354561"));
			long curT = new Date().getTime();
			Calendar cd = Calendar.getInstance();
			cd.setTime(new Date(curT));
			// Validity is one calendar month from now; Calendar clamps the day, so a key made on
			// 31 January expires on the last day of February.
			cd.add(Calendar.MONTH, 1);
			Date expiryDate = cd.getTime();
			v1CertGen.setNotBefore(new Date(curT));
			v1CertGen.setNotAfter(expiryDate);
			v1CertGen.setPublicKey(publicKey);
			v1CertGen.setIssuerDN(new X509Name("CN=root,O=InfosecMobile"));
			v1CertGen.setSignatureAlgorithm(algorithm);
			user = v1CertGen.generateX509Certificate(privateKey);
		} catch (Exception ex) {
			getLastErrnum = "10010002";
			returns = "Error Msg:" + ex.getMessage();
			return returns;
		}

		try {
			chain[0] = user;
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());

			// Loading with null creates an empty store, so any key already in android.bks is
			// replaced by the new one.
			store.load(null, null);
			store.setKeyEntry("InfosecAlias", privateKey, pin.toCharArray(),
					chain);
			// The key is saved before the request is built, so it stays on disk even if building
			// the request fails.
			FileOutputStream fos = context.openFileOutput("android.bks", Context.MODE_PRIVATE);
			store.store(fos, pin.toCharArray());
			fos.close();
		} catch (Exception ex) {
			getLastErrnum = "10010003";
			returns = "Error Msg:" + ex.getMessage();
			return returns;
		}

		try {
			PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(
					algorithm, new X500Principal(subjectDN), keypair
							.getPublic(), null, keypair.getPrivate());
			// 通过反射将请求中的签名算法标识替换为sha1WithRSA的OID
			AlgorithmIdentifier algId;
			// The request is already signed when its algorithm identifier is swapped, so the
			// signature bytes are unchanged and only the encoded identifier differs.
			algId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(
			"1.2.840.113549.1.1.5"));
			// The private field is looked up by name; if the Bouncy Castle version in use lacks
			// it, getDeclaredField throws and the method returns code 10010099.
			Field field = CertificationRequest.class
					.getDeclaredField("sigAlgId");
			field.setAccessible(true);
			field.set(p10, algId);

			byte[] p10Bytes = p10.getEncoded();
			System.out.println(new String(p10Bytes));
			returns = new String(Base64.encode(p10Bytes));
		} catch (Exception e) {
			e.printStackTrace();
			getLastErrnum = "10010099";
			returns = "Error Msg:" + e.getMessage();
		}

		return returns;
	}

	/**
	 * 
	 * 不带原文的PKCS#7数字签名
	 * 
	 * @param 待签名的数据字节
	 * 
	 * @param pin
	 *            用户PIN
	 * 
	 * @return 不带原文的PKCS#7字符串
	 */
	public String DetachedSign(byte[] data, String pin) {
		return Sign(data, pin, false);
	}

	/**
	 * 
	 * 获取签名证书
	 * 
	 * @return 签名证书
	 */
	public X509Certificate GetSignerCert() {
		X509Certificate cert = null;
		KeyStore ks = null;
		String alias = null;
		FileInputStream fis = null;
		getLastErrnum = "00000000";
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			fis = context.openFileInput("android.bks");
			// No password is passed, so the store is read without the PIN and its integrity is not
			// checked.
			ks.load(fis, null);
			Enumeration enus = ks.aliases();
			// Only the first alias is read; an empty store or any failure returns null, with the
			// reason only in getLastErrnum.
			if (enus.hasMoreElements()) {
				alias = (String) enus.nextElement();
				cert = (X509Certificate) ks.getCertificate(alias);
			}
		} catch (KeyStoreException e) {
			getLastErrnum = "10030003";
		} catch (FileNotFoundException e) {
			getLastErrnum = "10030004";
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			getLastErrnum = "10030005";
		} catch (CertificateException e) {
			getLastErrnum = "10030006";
		} catch (IOException e) {
			getLastErrnum = "10030008";
		} catch (Exception e) {
			getLastErrnum = "10030099";
		} finally {
			closeQuietly(fis);
		}
		return cert;
	}

	/**
	 * 
	 * 获取签名证书信息
	 * 
	 * @param infoId
	 *            1主题|2颁发者|3生效日期|4失效日期|5序列号
	 * 
	 * @return 证书信息字符串
	 */
	public String GetSignerCertInfo(int infoId) {
		String returns = null;
		KeyStore ks = null;
		String alias = null;
		FileInputStream fis = null;
		X509Certificate cert = null;
		getLastErrnum = "00000000";
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			fis = context.openFileInput("android.bks");
			ks.load(fis, null);
			Enumeration enus = ks.aliases();
			if (enus.hasMoreElements()) {
				alias = (String) enus.nextElement();
				cert = (X509Certificate) ks.getCertificate(alias);
				// infoId selects 1 subject, 2 issuer, 3 start date, 4 end date or 5 serial. For
				// example, serial 255 with infoId 5 returns "FF". Other ids return a message
				// without the "Error Msg:" prefix, and an empty store returns null.
				if (infoId == 2) {
					returns = cert.getIssuerDN().toString();
				} else if (infoId == 4) {
					returns = Util.dateFormat(cert.getNotAfter());
				} else if (infoId == 3) {
					returns = Util.dateFormat(cert.getNotBefore());
				} else if (infoId == 5) {
					returns = cert.getSerialNumber().toString(16).toUpperCase();
				} else if (infoId == 1) {
					returns = cert.getSubjectDN().toString();
				} else {
					getLastErrnum = "10030001";
					returns = "获取证书参数错误";
				}
			}
		} catch (KeyStoreException e) {
			getLastErrnum = "10030003";
			returns = "Error Msg:" + e.getMessage();
		} catch (FileNotFoundException e) {
			getLastErrnum = "10030004";
			returns = "Error Msg:" + e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			getLastErrnum = "10030005";
			returns = "Error Msg:" + e.getMessage();
		} catch (CertificateException e) {
			getLastErrnum = "10030006";
			returns = "Error Msg:" + e.getMessage();
		} catch (IOException e) {
			getLastErrnum = "10030008";
			returns = "Error Msg:" + e.getMessage();
		} catch (Exception e) {
			getLastErrnum = "10030099";
			returns = "Error Msg:" + e.getMessage();
		} finally {
			closeQuietly(fis);
		}
		return returns;
	}

	/**
	 * 
	 * 数字摘要并Base64编码
	 * 
	 * @param 数字摘要的字节
	 * 
	 * @return 数字摘要字符串
	 */
	public String HashAndBase64Encode(byte[] data) {
		String returns = null;
		try {
			// The SHA-1 digest is 20 bytes, so the result is always a 28-character Base64 string.
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(data);
			byte[] buffer = md.digest();
			returns = new String(Base64.encode(buffer));
		} catch (NoSuchAlgorithmException e) {
			// getLastErrnum is written only on failure here, so after a success it still holds the
			// previous call's code.
			getLastErrnum = "10060005";
			returns = "Error Msg:" + e.getMessage();
		} catch (Exception e) {
			getLastErrnum = "10060099";
			returns = "Error Msg:" + e.getMessage();
		}
		return returns;
	}

	/**
	 * 
	 * 导入证书链
	 * 
	 * @param certs
	 *            Base64编码的证书链
	 * 
	 * @param pin
	 *            用户PIN
	 * 
	 * @return 导入成功或导入失败
	 */
	public String ImportCert(String certs, String pin) {

		this.getLastErrnum = "00000000";
		if (certs == null || certs.trim().length() == 0 || pin == null
				|| pin.trim().length() < 1) {
			this.getLastErrnum = "10020001";
			return "Error Msg:" + "参数错误";
		}
		try {
			ByteArrayInputStream certStream = new ByteArrayInputStream(Base64.decode(certs.getBytes()));
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The decoded bytes may hold several certificates; they become the new chain in the
			// order they appear.
			Collection<? extends Certificate> certList = cf.generateCertificates(certStream);
			X509Certificate[] chain = new X509Certificate[certList.size()];
			certList.toArray(chain);
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream fis = context.openFileInput("android.bks");
			ks.load(fis, pin.toCharArray());
			// The key created by CreateP10 must already exist and must open with the same PIN,
			// which also protects the rewritten entry and store.
			PrivateKey key = (PrivateKey) ks.getKey("InfosecAlias", pin.toCharArray());
			ks.setKeyEntry("InfosecAlias", key, pin.toCharArray(), chain);
			FileOutputStream fos = context.openFileOutput("android.bks", Context.MODE_PRIVATE);
			ks.store(fos, pin.toCharArray());
			fis.close();
			fos.close();
		} catch (CertificateParsingException e) {
			this.getLastErrnum = "10020012";
			return "Error Msg:" + e.getMessage();
		} catch (Exception e) {
			this.getLastErrnum = "10020099";
			return "Error Msg:" + e.getMessage();
		}
		// Success returns the bare "00000000" code, without the "Error Msg:" prefix that ChangePIN
		// uses.
		return this.getLastErrnum;
	}

	/**
	 * 
	 * 数字签名(RAW)
	 * 
	 * @param 待签名的数据字节
	 * 
	 * @param pin
	 *            用户PIN
	 * 
	 * @return RAW格式的签名字符串
	 */
	public String RAWSign(byte[] data, String pin) {
		String returns = null;
		KeyStore ks = null;
		FileInputStream fis = null;
		PrivateKey mykey = null;
		X509Certificate cert = null;
		getLastErrnum = "00000000";
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			fis = context.openFileInput("android.bks");
			ks.load(fis, pin.toCharArray());
			Enumeration enu = ks.aliases();
			while (enu.hasMoreElements()) {
				String alias = (String) enu.nextElement();
				if (ks.isKeyEntry(alias)) {
					mykey = (PrivateKey) ks
							.getKey("InfosecAlias", pin.toCharArray());
					cert = (X509Certificate) ks.getCertificate(alias);
					System.out.println(cert.getSubjectDN().toString());
					break;
				}
			}
			// Unlike the PKCS#7 variants, only the bare signature is returned, with no certificate
			// or content. A 1024-bit key gives 128 bytes, which is 172 Base64 characters.
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initSign(mykey);
			sig.update(data);
			byte[] signature = sig.sign();
			returns = new String(Base64.encode(signature));
		} catch (InvalidKeyException e) {
			getLastErrnum = "10040005";
			returns = "Error Msg:" + e.getMessage();
		} catch (SignatureException ex) {
			getLastErrnum = "10040015";
			returns = "Error Msg:" + ex.getMessage();
		} catch (KeyStoreException e) {
			getLastErrnum = "10040003";
			returns = "Error Msg:" + e.getMessage();
		} catch (FileNotFoundException e) {
			getLastErrnum = "10040004";
			returns = "Error Msg:" + e.getMessage();
		} catch (UnrecoverableKeyException e) {
			getLastErrnum = "10040010";
			returns = "Error Msg:" + e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			getLastErrnum = "10040005";
			returns = "Error Msg:" + e.getMessage();
		} catch (CertificateException e) {
			getLastErrnum = "10040006";
			returns = "Error Msg:" + e.getMessage();
		} catch (IOException e) {
			getLastErrnum = "10040008";
			returns = "Error Msg:" + e.getMessage();
		} catch (Exception e) {
			getLastErrnum = "10040099";
			returns = "Error Msg:" + e.getMessage();
		} finally {
			closeQuietly(fis);
		}
		return returns;
	}

	/**
	 * 
	 * 获取TOTP随机密码
	 * 
	 * @return 6位10进制随机密码
	 */
	public String getTOTPPassword() {
		// This default is returned on every failure, so "000000" is only meaningful when
		// getLastErrnum is "00000000".
		String TOTPPassword = "000000";
		getLastErrnum = "00000000";
		try {
			FileInputStream in = context.openFileInput("totp.seed");
			// available() is used as the file length, and the whole seed is read in one call.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			String seed = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			// Odd-length hex gets a leading zero so it decodes into whole bytes; for example,
			// "abc" becomes "0abc", which is the bytes 0x0a and 0xbc.
			byte[] seedbyte = Hex.decode(seed.length() % 2 == 0 ? seed : "0" + seed);
			TOTPPassword = TOTPUtil.generateTOTP(seedbyte, 6, 60);
		} catch (FileNotFoundException e) {
			getLastErrnum = "20020004";
		} catch (IOException e) {
			getLastErrnum = "20020008";
		} catch (Exception e) {
			getLastErrnum = "20020099";
		}
		return TOTPPassword;
	}

	/**
	 * 
	 * 写入种子密钥
	 * 
	 * @param seed
	 *            种子密钥
	 * 
	 * @return 写入成功或失败
	 */
	public String writeSeed(String seed) {
		getLastErrnum = "00000000";
		try {
			// 校验种子为十六进制字符串
			new BigInteger(seed, 16).toByteArray();
			FileOutputStream out = context.openFileOutput("totp.seed", Context.MODE_PRIVATE);
			// The seed is stored as the hex text itself, which getTOTPPassword reads back and
			// decodes into key bytes.
			out.write(seed.getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			getLastErrnum = "20010013";
			return "Error Msg:" + e.getMessage();
		} catch (NumberFormatException e) {
			getLastErrnum = "20010016";
			return "Error Msg:" + e.getMessage();
		} catch (IOException e) {
			getLastErrnum = "20010008";
			return "Error Msg:" + e.getMessage();
		}
		return getLastErrnum;
	}

}
