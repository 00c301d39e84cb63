package com.zalravel.kaihu.android.app;

import android.widget.Toast;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;

import com.zalravel.tzt.android.widget.webview.TztWebViewCERRequestListener;

import java.util.Map;

/**
 * 外挂证书：10052生成密钥对与P10证书请求(保存在MainActivity.pkcs)，10053申请并下载证书(submitCert)。
 * 页面参数：dn 证书主题，keylength 密钥长度1024/2048（默认1024）。
 */
class CerRequestListener implements TztWebViewCERRequestListener {
	final MainActivity activity;

	CerRequestListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateP10(int nCode, String sUrl, Map pReveData) {
		String dn = (String) pReveData.get("dn");
		String length = (String) pReveData.get("keylength");
		if (length == null || length.length() <= 0)
			length = "1024";
		InfosecAndroidSecurity security = new InfosecAndroidSecurity(activity);
		String p10 = security.CreateP10(dn, "SHA1WithRSA", length, activity.password);
		if ("00000000".equals(security.getLastErrnum)) {
			// 证书库用这个PIN建立，导入证书与签名时读回
			activity.storeValue(activity.keyStorePwdKey, activity.password);
			activity.pkcs = p10.replace("\r\n", "").replace("\n", "");
		} else {
			activity.pkcs = null;
			Toast.makeText(activity, "生成证书请求失败:" + p10, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRequestCER(int nCode, String sUrl, Map pReveData) {
		activity.submitCert(pReveData);
	}
}
