package com.zalravel.kaihu.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 拍照、录像界面返回时发来的有序广播：extra "name"为"loadtztiniturlhtsc"时，开户主页面加载配置的首页(tztiniturlhtsc)
 */
class StartPageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	StartPageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("loadtztiniturlhtsc".equals(intent.getStringExtra("name")))
			activity.webView.loadUrl(activity.ajaxRecord.getConfig("tztiniturlhtsc", 1));
	}
}
