package cn.com.brivotia.mobile.android.sign;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/*
 * 解析的P7格式如下：
	// 对原文做完数字签名后的数据
	PKCS7SignedData ::= 
	{
		ContentType OID,				—— 2A 86 48 86 F7 0D 01 07 02
		SignedData SignedData
	}
	// 数字签名的结果
	SignedData ::= 
	{
		Version INTEGER,				—— 一般是v1, 值为1
		DigestAlgorithmIdentifiers DigestAlgorithmIdentifier OPTIONAL,
			// 摘要算法的OID
		ContentInfo ContentInfo OPTIONAL,
			// 原文,OPTIONAL表示可选项
		Certificates Certificates OPTIONAL,
			// 相关证书,它有可能没有
		SignerInfos SignerInfos
	}
	DigestAlgorithmIdentifier ::= AlgorithmIdentifier
	ContentInfo ::= SEQUENCE
	{
		ContentType OBJECT IDENTIFIER,
			—— 2A 86 48 86 F7 0D 01 07 01
		Content OCTET STRING
	}
	AlgorithmIdentifier ::= SEQUENCE
	{
		ObjectIdentifier ObjectIdentifier,
		parameters 根据objectIdentifier来解析(通常是NULL)
	}
	SignerInfos ::= SET
	{
		SignerInfo SignerInfo ……
				
	}
	SignerInfo ::= SEQUENCE
	{
		Version INTEGER,		—— 同上
		IssuerAndSerialNumber DER(issuer, serialNumber),
			// 签名证书里面的颁发者和证书序列号DER编码
		DigestAlgorithmIdentifier AlgorithmIdentifier,
			// 摘要算法的OID
		DigestEncryptionAlgorithmIdentifier AlgorithmIdentifier OPTIONAL,
			// 摘要的加密算法的OID, OPTIONAL表示可选项
		EncryptedDigest OCTET STRING
	}
 *
 */
public class PKCS7SignedDataParser
{

	public static PKCS7SignedData parse( byte[] p7, String providerName ) throws NoSuchProviderException, CertificateException
	{
		PKCS7SignedData p7SignedData = new PKCS7SignedData();
		
		// Descends from ContentInfo to the [0] wrapper, then into the SignedData SEQUENCE, and
		// skips the version and digestAlgorithms elements.
		DERSegment elements = new DERSegment(p7)
			.getInnerDERSegment().getDERSegment(1)
			.getInnerDERSegment().getInnerDERSegment()
			.subDERSegment(2);
		while ( elements.hasMoreDERSegment() )
		{
			DERSegment element = elements.nextDERSegment();
			// The remaining elements are told apart by tag: [0] holds the certificates, a SEQUENCE
			// holds the content, and a SET holds the signerInfos.
			switch ( element.getType() & 0xff )
			{
				case 0xA0: // 相关证书
				{
					DERSegment certSegments = element.getInnerDERSegment();
					CertificateFactory cf = null;
					if ( providerName == null )
					{
						cf = CertificateFactory.getInstance("X.509");
					}
					else
					{
						cf = CertificateFactory.getInstance(
								providerName.equals("INFOSEC") ? "X.509FX" : "X.509",
										providerName );
					}
					while ( certSegments.hasMoreDERSegment() )
					{
						DERSegment cert = certSegments.nextDERSegment();
						p7SignedData.addCert(
								cf.generateCertificate(
										new ByteArrayInputStream(cert.getEncoded()) )
						);
					}
					break;
				}
				case 0x30: // 原文内容
				{
					p7SignedData.setContent(
							element	.getInnerDERSegment()
							.getDERSegment(1).getInnerDERSegment()
							.getInnerData() );
					break;
				}
				case 0x31: // 签名者信息,只取第一个
				{
					// Only the first SignerInfo is parsed; any others are ignored.
					parseSignerInfo(p7SignedData, element.getInnerDERSegment().getDERSegment(0));
					break;
				}
			}
		}
		
		return p7SignedData;
	}

	private static void parseSignerInfo(PKCS7SignedData p7SignedData, DERSegment signerInfo)
	{
		// 跳过版本号,依次处理各个SEQUENCE和签名值(OCTET STRING)
		DERSegment elements = signerInfo
			.getInnerDERSegment()
			.subDERSegment(1);
		int seqCount = 0;
		while ( elements.hasMoreDERSegment() )
		{
			DERSegment element = elements.nextDERSegment();
			switch ( element.getType() & 0xff )
			{
				// SEQUENCEs are assigned by position: the first is issuer and serial, the second
				// is the digest algorithm, and the third is the encryption algorithm. A missing
				// optional element shifts this mapping.
				case 0x30:
				{
					switch ( seqCount )
					{
						case 0: // 颁发者和证书序列号
						{
							DERSegment issuerAndSerial = element.getInnerDERSegment();
							DERSegment issuer = issuerAndSerial.nextDERSegment();
							// Stores the whole issuer Name encoding, tag and length included,
							// which is what getSignCert compares against.
							p7SignedData.setSignCertIssuerSubjectDer(issuer.getEncoded());
							
							DERSegment serialNumber = issuerAndSerial.nextDERSegment();
							
							// The INTEGER content is two's complement, matching the
							// BigInteger(byte[]) constructor.
							p7SignedData.setSignCertSN(new BigInteger(serialNumber.getInnerData()));
							break;
						}
						case 1: // 摘要算法的OID
						{
							DERSegment oid = element.getInnerDERSegment().getDERSegment(0);
							p7SignedData.setDigestAlgOid(DERUtil.ASN12OID(oid.getInnerData()));
							break;
						}
						case 2: // 摘要加密算法OID
						{
							DERSegment oid = element.getInnerDERSegment().getDERSegment(0);
							p7SignedData.setDigestEncryptionAlgOid(DERUtil.ASN12OID(oid.getInnerData()));
							break;
						}
					}
					seqCount++;
					break;
				}
				// The OCTET STRING is taken as the signature value; if more than one appears, the
				// last one is kept.
				case 0x04: // 签名值
				{
					p7SignedData.setSignature(element.getInnerData());
					break;
				}
			}
		}
	}
}
