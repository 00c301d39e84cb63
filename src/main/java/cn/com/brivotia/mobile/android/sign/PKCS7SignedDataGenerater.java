/*
 * Builds the DER bytes of a PKCS#7 ContentInfo of type signedData from one PKCS7SignedData. Pieces
 * are joined with DERUtil.connect and wrapped under a tag with DERUtil.generateDERCode, working
 * from the inside out. Most encoded parts are kept in fields and reused when already set, so a
 * caller can supply one through its setter instead of having it built from paras; setParas clears
 * all of them except version. generatePKCS7SignedData builds digestAlgorithm before it calls
 * generateSignerInfo, which reads that field. Only one SignerInfo is produced, with no
 * authenticated or unauthenticated attributes.
 */
package cn.com.brivotia.mobile.android.sign;

import java.security.cert.CertificateEncodingException;

/**
 * 生成PKCS7 SignedData的DER编码，结构如下：<br />
 * ContentInfo信息<br />
 * {<br />
 *   ContentType signedData,<br />
 *   SignedData 签名数据信息<br />
 * }<br />
 * SignedData 签名数据信息<br />
 * {<br />
 *   Version INTEGER v1,<br />
 *   DigestAlgorithmIdentifiers DigestAlgorithmIdentifier 摘要算法的OID<br />
 *   ContentInfo OCTET STRING 原文<br />
 *   Certificates Certificate 相关证书<br />
 *   SignerInfos SignerInfo 签名者信息<br />
 * }
 */
public class PKCS7SignedDataGenerater
	extends DERObjectGenerater
{
	private byte[] certificates;
	private byte[] contentInfo;
	private byte[] digestAlgorithm;
	private byte[] digestAlgorithms;
	private byte[] digestEncryptionAlgorithm;
	private byte[] encryptDigest;
	private byte[] issuerAndSerialNumber;
	private PKCS7SignedData paras;
	/**
	 * DER INTEGER with tag 02, length 01 and value 01, i.e. version 1; the same bytes start both
	 * SignedData and SignerInfo.
	 */
	private byte[] version = new byte[] { 0x02, 0x01, 0x01 };
	
	public PKCS7SignedDataGenerater( PKCS7SignedData paras )
	{
		this.paras = paras;
	}
	
	/**
	 * 产生签名者信息。<br />
		SignerInfo 签名者信息<br />
		{<br />
		&nbsp;Version INTEGER v1,<br />
		&nbsp;IssuerAndSerialNumber DER(颁发者 + 证书序列号),<br />
		&nbsp;DigestAlgorithmIdentifier 摘要算法的OID,<br />
		&nbsp;DigestEncryptionAlgorithmIdentifier 摘要加密算法OID,<br />
		&nbsp;EncryptedDigest 签名值<br />
		}<br />
	 * authenticatedAttributes 和 unauthenticatedAttributes 不生成。
	 * @return 签名者信息。
	 */
	private byte[] generateSignerInfo()
	{
		byte[] signerInfo = version;
		// The issuer DER comes from paras, which derives it from the string form when only that
		// was set, so generateDN is reached only when neither form is set.
		if ( issuerAndSerialNumber == null )
		{
			if ( paras.getSignCertIssuerSubjectDer() == null )
			{
				issuerAndSerialNumber = generateDN(paras.getSignCertIssuerSubject());
			}
			else
			{
				issuerAndSerialNumber = paras.getSignCertIssuerSubjectDer();
			}
			// toByteArray gives minimal two's-complement bytes, so serial 128 becomes 00 80 and
			// the INTEGER stays positive; a null serial number throws NullPointerException here.
			byte[] serialNumber = DERUtil.generateDERCode(
					0x02,
					paras.getSignCertSN().toByteArray() );
			issuerAndSerialNumber = DERUtil.connect(issuerAndSerialNumber,serialNumber);
			// The issuer Name followed by the serial INTEGER, wrapped in a SEQUENCE, forms
			// IssuerAndSerialNumber.
			issuerAndSerialNumber = DERUtil.generateDERCode(0x30, issuerAndSerialNumber);
		}
		signerInfo = DERUtil.connect(signerInfo,issuerAndSerialNumber);
		// Reuses the digestAlgorithm built earlier in generatePKCS7SignedData, so SignedData and
		// SignerInfo name the same digest.
		signerInfo = DERUtil.connect(
				signerInfo,
				digestAlgorithm );
		// Unlike the other parts, this and encryptDigest are rebuilt on every call, replacing
		// anything given through their setters.
		digestEncryptionAlgorithm = generateAlgorithmIdentifier(
				paras.getDigestEncryptionAlgOid() );
		signerInfo = DERUtil.connect(
				signerInfo,
				digestEncryptionAlgorithm );
		encryptDigest = DERUtil.generateDERCode( 0x04, paras.getSignature() );
		signerInfo = DERUtil.connect( signerInfo, encryptDigest );
		// A SEQUENCE forms the SignerInfo, and the SET around it holds this single signer as
		// SignerInfos.
		signerInfo = DERUtil.generateDERCode( 0x30, signerInfo );
		signerInfo = DERUtil.generateDERCode( 0x31, signerInfo );
		return signerInfo;
	}
	
	/**
	 * 生成签名。
	 * @exception CertificateEncodingException 证书编码出错时
	 */
	public byte[] generatePKCS7SignedData() throws CertificateEncodingException
	{
		byte[] signedData = version;
		if ( digestAlgorithm == null )
		{
			digestAlgorithm = generateAlgorithmIdentifier(
					paras.getDigestAlgOid() );
		}
		if ( digestAlgorithms == null )
		{
			// The SET of digest algorithms holds just the one identifier.
			digestAlgorithms = DERUtil.generateDERCode(0x31, digestAlgorithm);
		}
		signedData = DERUtil.connect( signedData, digestAlgorithms );
		if ( contentInfo == null )
		{
			// ContentInfo starts with the OID_PKCS7_DATA bytes, followed by the content as an
			// OCTET STRING under explicit tag [0].
			contentInfo = OID_PKCS7_DATA;
			byte[] content = null;
			if ( paras.getContent() == null )
			{
				// Null content is written back to paras as an empty array, so an empty OCTET
				// STRING is always encoded. This clears the cached p7, but getEncoded stores the
				// new result afterwards.
				paras.setContent(new byte[0]);
			}
			content = DERUtil.generateDERCode(0x04, paras.getContent());
			content = DERUtil.generateDERCode(0xA0,content);
			contentInfo = DERUtil.connect(contentInfo, content);
			contentInfo = DERUtil.generateDERCode(0x30, contentInfo);
		}
		signedData = DERUtil.connect(
				signedData,
				contentInfo);
		// 附加相关证书（如果有）
		if ( certificates != null )
		{
			// A certificates block already cached or supplied is reused as is. Otherwise one is
			// built only when paras has at least one certificate; with none, the optional field is
			// left out.
			signedData = DERUtil.connect(signedData, certificates);
		}
		else if ( paras.getCerts() != null && paras.getCerts().length > 0 )
		{
			certificates = new byte[0];
			java.security.cert.Certificate[] certs = paras.getCerts();
			for ( int i=0; i<certs.length; i++ )
			{
				// Appends each certificate's own DER in list order; a CertificateEncodingException
				// from getEncoded propagates to the caller.
				certificates = DERUtil.connect(certificates, certs[i].getEncoded());
			}
			// The joined certificates go under context tag [0] IMPLICIT, which stands for the
			// certificates SET.
			certificates = DERUtil.generateDERCode(0xA0, certificates);
			signedData = DERUtil.connect(signedData, certificates);
		}
		// SignerInfos come last, after the optional certificates.
		signedData = DERUtil.connect( signedData, generateSignerInfo() );
		signedData = DERUtil.generateDERCode( 0x30, signedData );
		// The SignedData SEQUENCE goes under [0] EXPLICIT as the content, and the outer SEQUENCE
		// puts OID_PKCS7_SIGNEDDATA in front as the content type.
		signedData = DERUtil.generateDERCode( 0xA0, signedData );
		signedData = DERUtil.generateDERCode( 0x30, DERUtil.connect(OID_PKCS7_SIGNEDDATA,signedData) );
		return signedData;
	}
	
	public byte[] getCertificates()
	{
		return certificates;
	}
	
	public byte[] getContentInfo()
	{
		return contentInfo;
	}
	
	public byte[] getDigestAlgorithm()
	{
		return digestAlgorithm;
	}
	
	public byte[] getDigestAlgorithms()
	{
		return digestAlgorithms;
	}
	
	public byte[] getDigestEncryptionAlgorithm()
	{
		return digestEncryptionAlgorithm;
	}
	
	public byte[] getEncryptDigest()
	{
		return encryptDigest;
	}
	
	public byte[] getIssuerAndSerialNumber()
	{
		return issuerAndSerialNumber;
	}

	public PKCS7SignedData getParas()
	{
		return paras;
	}
	
	public byte[] getVersion()
	{
		return version;
	}
	
	public void setCertificates( byte[] certificates )
	{
		this.certificates = certificates;
	}
	
	public void setContentInfo( byte[] contentInfo )
	{
		this.contentInfo = contentInfo;
	}
	
	public void setDigestAlgorithm( byte[] digestAlgorithm )
	{
		this.digestAlgorithm = digestAlgorithm;
	}
	
	public void setDigestAlgorithms( byte[] digestAlgorithms )
	{
		this.digestAlgorithms = digestAlgorithms;
	}
	
	public void setDigestEncryptionAlgorithm( byte[] digestEncryptionAlgorithm )
	{
		this.digestEncryptionAlgorithm = digestEncryptionAlgorithm;
	}
	
	public void setEncryptDigest( byte[] encryptDigest )
	{
		this.encryptDigest = encryptDigest;
	}
	
	public void setIssuerAndSerialNumber( byte[] issuerAndSerialNumber )
	{
		this.issuerAndSerialNumber = issuerAndSerialNumber;
	}
	
	/**
	 * Changing the source drops every cached part, so nothing from the previous PKCS7SignedData
	 * leaks into the next encoding; version is kept.
	 */
	public void setParas( PKCS7SignedData paras )
	{
		this.paras = paras;
		digestAlgorithms = null;
		contentInfo = null;
		certificates = null;
		issuerAndSerialNumber = null;
		digestAlgorithm = null;
		digestEncryptionAlgorithm = null;
		encryptDigest = null;
	}
	
	public void setVersion( byte[] version )
	{
		this.version = version;
	}
}
