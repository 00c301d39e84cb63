/*
 * Declares lookups keyed by certificate type (signature parameters, certificate SN and DN, a
 * signature over given data) plus a named local-data lookup.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

public interface TztWebViewRequestListener {
	public Map getSignatureAddParam(String _CertType);//签名信息
	public String getCertSN(String _CertType); //获取用户的证书信息
	public String getSignature(String _Data,String _CertType);//获取数字签名
	public String getCertDN(String _CertType);
	public String getLocalData(String _Name);
}
