package com.zalravel.kaihu.android.app;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;

import com.zalravel.tzt.android.widget.webview.TztWebViewRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地服务(/reqlocal、/reqsignature及($...)宏)向开户主页面要的证书信息与签名，
 * 来自InfosecAndroidSecurity中已安装的证书；PIN为生成证书请求时保存的KeyStorePwd。
 */
class CertRequestListener implements TztWebViewRequestListener {
	final MainActivity activity;

	CertRequestListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 签名后附带的参数：签名证书的序列号与主题
	 */
	@Override
	public Map getSignatureAddParam(String _Data) {
		Map map = new HashMap();
		String sn = getCertSN(_Data);
		if (sn.length() > 0) {
			map.put("tztcertsn", sn);
			map.put("tztcertdn", getCertDN(_Data));
		}
		return map;
	}

	/**
	 * 证书序列号（大写十六进制），没有证书时为""
	 */
	@Override
	public String getCertSN(String _NormalIncode) {
		return certInfo(5);
	}

	/**
	 * 对数据做不带原文的PKCS#7签名（原文随请求另行提交，MainActivity.getSignInfo），失败返回null
	 */
	@Override
	public String getSignature(String _Data, String _SN) {
		return activity.getSignInfo(_Data, _SN);
	}

	/**
	 * 证书主题，没有证书时为""
	 */
	@Override
	public String getCertDN(String _NormalIncode) {
		return certInfo(1);
	}

	/**
	 * 页面宏($jzr)/($khsp)：视频见证返回的见证人与开户视频编号；其余交给本地服务自己处理
	 */
	@Override
	public String getLocalData(String _strdefaultData) {
		String value = null;
		if ("jzr".equals(_strdefaultData))
			value = activity.agentName;
		else if ("khsp".equals(_strdefaultData))
			value = activity.roomNo;
		return value == null ? "" : value;
	}

	private String certInfo(int infoId) {
		InfosecAndroidSecurity security = new InfosecAndroidSecurity(activity);
		String info = security.GetSignerCertInfo(infoId);
		if (!"00000000".equals(security.getLastErrnum) || info == null)
			return "";
		return info;
	}
}
