package cn.com.brivotia.mobile.android.sign;

import java.security.cert.CertificateEncodingException;

/**
 * DERObject对象类
 */
public interface DERObject {
	/**
	 * 获取byte[]形式编码
	 */
	public byte[] getEncoded() throws CertificateEncodingException;
}
