package com.zalravel.kaihu.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 拍照、录像界面返回时发来的有序广播(name为loadtztiniturlhtsc)：开户主页面加载开户首页
 */
class StartPageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	StartPageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcasts, and intents with no name extra, are ignored; calling equals on the
		// constant also covers a null extra.
		if ("loadtztiniturlhtsc".equals(intent.getStringExtra("name")))
			activity.webView.loadUrl(activity.ajaxRecord.getConfig("tztiniturlhtsc", 1));
	}
}
