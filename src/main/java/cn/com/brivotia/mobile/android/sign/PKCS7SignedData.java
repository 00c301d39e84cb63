/*
 * Holds the parts of a PKCS#7 SignedData result and builds its DER encoding on demand. The parts
 * are the certificates, the content, the digest and encryption algorithm OIDs, the signature
 * value, and the signer certificate's serial number and issuer. Every setter and addCert clear the
 * cached encoding p7, so getEncoded rebuilds it through a new PKCS7SignedDataGenerater only after
 * a change. The issuer is kept as a name string and as DER bytes, and each getter fills the
 * missing form from the other through X500Principal. getSignCert uses the DER issuer and the
 * serial number to pick the signer out of the certificate list, and caches the match.
 */
package cn.com.brivotia.mobile.android.sign;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * 数字签名生成的结果数据类
 */
public class PKCS7SignedData
	implements DERObject
{
	/**
	 * Null until the first addCert or setCerts call, and grown by one slot per addCert.
	 */
	private java.security.cert.Certificate[] certs;
	// 原文
	private byte[] content;
	// 摘要算法的OID
	private String digestAlgOid;
	// 摘要的加密算法的OID
	private String digestEncryptionAlgOid;

	// P7串，内容改变时置为null，下次获取时重新生成
	private byte[] p7;
	/**
	 * Raw signature value, which the generator wraps as the EncryptedDigest OCTET STRING.
	 */
	private byte[] signature;
	// 签名证书的序列号和颁发者，用于在certs中查找签名证书。
	private BigInteger signCertSN;
	private String signCertIssuerSubject;
	/**
	 * Either this or signCertIssuerSubject may be set, and the getters derive whichever one is
	 * missing.
	 */
	private byte[] signCertIssuerSubjectDer;
	/**
	 * Cached result of getSignCert; it stays null while no certificate matches, so the search runs
	 * again on the next call.
	 */
	private X509Certificate signCert;
	
	
	/**
	 * 添加相关的证书。
	 * @param cert 需要添加的证书
	 */
	public void addCert( java.security.cert.Certificate cert )
	{
		p7 = null;
		// Copies into an array one slot longer on each call: adding a third certificate copies the
		// two existing ones and places the new one at index 2.
		java.security.cert.Certificate[] newCerts = null;
		if ( certs == null )
		{
			newCerts = new java.security.cert.Certificate[1];
		}
		else
		{
			newCerts = new java.security.cert.Certificate[certs.length+1];
		}
		if ( certs == null )
		{
			newCerts[0] = cert;
			certs = newCerts;
		}
		else
		{
			System.arraycopy(certs, 0, newCerts, 0, certs.length);
			newCerts[certs.length] = cert;
			certs = newCerts;
		}
	}
	
	/**
	 * 获取相关的证书。
	 * @return 相关的证书。
	 */
	public java.security.cert.Certificate[] getCerts()
	{
		return certs;
	}

	/**
	 * 获取原文内容。
	 * @return 原文内容。
	 */
	public byte[] getContent()
	{
		return content;
	}
	/**
	 * 获取摘要算法的OID。
	 * @return 摘要算法的OID。
	 */
	public String getDigestAlgOid()
	{
		return digestAlgOid;
	}
	/**
	 * 获取摘要的加密算法的OID。
	 * @return 摘要的加密算法的OID。
	 */
	public String getDigestEncryptionAlgOid()
	{
		return digestEncryptionAlgOid;
	}
	/**
	 * 获取DER编码的数据。
	 * @exception CertificateEncodingException 如果DER数据构造失败
	 */
	@Override
	public byte[] getEncoded() throws CertificateEncodingException
	{
		if ( p7 == null )
		{
			// A new generator is built on every rebuild, so none of its per-part caches carry over
			// from an earlier encoding.
			p7 = new PKCS7SignedDataGenerater(this).generatePKCS7SignedData();
		}
		return p7;
	}
	/**
	 * 获取签名证书。
	 * @return 签名证书。
	 */
	public X509Certificate getSignCert()
	{
		if ( signCert == null )
		{
			X509Certificate cert = null;
			if ( certs != null && certs.length > 0 )
			{
				for ( int i=0, len=certs.length; i<len; i++ )
				{
					try
					{
						// A certificate that is not an X509Certificate fails the cast, is logged
						// and skipped.
						cert = (X509Certificate) (certs[i]);
					}
					catch ( Exception e )
					{
						ConsoleLogger.logException(e);
						continue;
					}
					if ( signCertIssuerSubjectDer == null )
					{
						// Derives the DER issuer from the string form when only the string was
						// set; if neither form is set, no certificate can match.
						getSignCertIssuerSubjectDer();
					}
					// The issuer is compared as X500Principal names, so the same name encoded
					// with another string type (PrintableString, UTF8String) still matches.
					if ( cert.getSerialNumber().equals(signCertSN)
						&& signCertIssuerSubjectDer != null
						&& cert.getIssuerX500Principal().equals(
							new X500Principal(signCertIssuerSubjectDer) )
						)
					{
						signCert = cert;
						break;
					}
				}
				// Null here when no certificate carries both the serial number and the issuer.
				return signCert;
			}
			return null;
		}
		else
		{
			return signCert;
		}
	}
	/**
	 * 获取签名证书的颁发者信息。
	 * @return 签名证书的颁发者信息。
	 */
	public String getSignCertIssuerSubject()
	{
		if ( signCertIssuerSubject != null )
		{
			return signCertIssuerSubject;
		}
		else if ( signCertIssuerSubjectDer != null )
		{
			// X500Principal.getName() returns the RFC 2253 string form, which is cached for later
			// calls.
			signCertIssuerSubject = new X500Principal(signCertIssuerSubjectDer)
				.getName();
			return signCertIssuerSubject;
		}
		else
		{
			return null;
		}
	}
	/**
	 * 获取签名证书的颁发者信息的DER编码。
	 * @return 签名证书的颁发者信息的DER编码。
	 */
	public byte[] getSignCertIssuerSubjectDer()
	{
		if ( signCertIssuerSubjectDer != null )
		{
			return signCertIssuerSubjectDer;
		}
		else if ( signCertIssuerSubject != null )
		{
			// A string that does not parse as an X.500 name makes the X500Principal constructor
			// throw IllegalArgumentException.
			signCertIssuerSubjectDer = new X500Principal(signCertIssuerSubject)
				.getEncoded();
			return signCertIssuerSubjectDer;
		}
		else
		{
			return null;
		}
	}
	/**
	 * 获取签名证书的序列号的BigInteger对象。
	 * @return 签名证书的序列号的BigInteger对象。
	 */
	public BigInteger getSignCertSN()
	{
		return signCertSN;
	}
	/**
	 * 获取签名数据。
	 * @return 签名数据。
	 */
	public byte[] getSignature()
	{
		return signature;
	}
	
	/**
	 * 设置相关的证书。
	 * @param certs 相关的证书。
	 */
	public void setCerts( java.security.cert.Certificate[] certs )
	{
		// Stores the caller's array itself; the next addCert replaces it with a new, longer array.
		this.certs = certs;
		p7 = null;
	}
	
	/**
	 * 设置原文内容。
	 * @param content 原文内容。
	 */
	public void setContent( byte[] content )
	{
		this.content = content;
		p7 = null;
	}
	/**
	 * 设置摘要算法的OID。
	 * @param algOid 摘要算法的OID。
	 */
	public void setDigestAlgOid( String algOid )
	{
		this.digestAlgOid = algOid;
		p7 = null;
	}
	/**
	 * 设置摘要的加密算法的OID。
	 * @param encOid 摘要的加密算法的OID。
	 */
	public void setDigestEncryptionAlgOid( String encOid )
	{
		this.digestEncryptionAlgOid = encOid;
		p7 = null;
	}
	/**
	 * 设置签名证书的颁发者信息。
	 * @param signCertIssuerSubject 签名证书的颁发者信息。
	 */
	public void setSignCertIssuerSubject( String signCertIssuerSubject )
	{
		this.signCertIssuerSubject = signCertIssuerSubject;
		p7 = null;
	}
	/**
	 * 设置签名证书的颁发者信息的DER编码。
	 * @param signCertIssuerSubjectDer 签名证书的颁发者信息的DER编码。
	 */
	public void setSignCertIssuerSubjectDer( byte[] signCertIssuerSubjectDer )
	{
		this.signCertIssuerSubjectDer = signCertIssuerSubjectDer;
		p7 = null;
	}
	/**
	 * 设置签名证书的序列号。
	 * @param signCertSN 签名证书的序列号。
	 */
	public void setSignCertSN( BigInteger signCertSN )
	{
		this.signCertSN = signCertSN;
		p7 = null;
	}
	/**
	 * 设置签名数据内容。
	 * @param signature 签名数据内容。
	 */
	public void setSignature( byte[] signature )
	{
		this.signature = signature;
		p7 = null;
	}
}
