package com.zalravel.kaihu.android.app;

import android.util.Log;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;

import TztNetWork.KeyValueStore;
import TztNetWork.ReplyListener;

/**
 * 证书下载(31010)的应答：应答中"cert"为Base64证书(链)，导入证书库并保存后加载urltrue，
 * 没有urltrue时执行jsfuntrue；出错(ErrorNo<0、没有证书、导入失败、网络错误)时加载urlfalse。
 */
class CertDownloadListener implements ReplyListener {
	final MainActivity activity;
	final String urlFalse;
	final String certType;
	final String urlTrue;
	final String callback;

	CertDownloadListener(MainActivity activity, String urlFalse, String certType, String urlTrue, String callback) {
		this.activity = activity;
		this.urlFalse = urlFalse;
		this.certType = certType;
		this.urlTrue = urlTrue;
		this.callback = callback;
	}

	@Override
	public void onReplyData(Object sender, KeyValueStore request, KeyValueStore reply) {
		String cert = reply.getString("cert");
		if (reply.getIntOrDefault("ErrorNo", 0) < 0 || cert.length() <= 0) {
			onReplyError(sender, request, reply.getString("ErrorMessage"));
			return;
		}
		InfosecAndroidSecurity security = new InfosecAndroidSecurity(activity);
		String result = security.ImportCert(cert, activity.getStoredValue(activity.keyStorePwdKey));
		if (!"00000000".equals(security.getLastErrnum)) {
			onReplyError(sender, request, result);
			return;
		}
		activity.storeValue(activity.certKey, cert);
		if (urlTrue != null && urlTrue.length() > 0)
			load(urlTrue);
		else if (callback != null && !callback.equals("javascript:null"))
			load(callback);
	}

	@Override
	public void onReplyError(Object sender, KeyValueStore request, String message) {
		Log.e("CertDownload", "tztcerttype=" + certType + " " + message);
		if (urlFalse != null && urlFalse.length() > 0)
			load(urlFalse);
	}

	// 应答在网络线程上，页面在界面线程加载
	private void load(String url) {
		activity.nextUrl = url;
		activity.runOnUiThread(activity.reloadTask);
	}
}
