package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickYesListener;

/**
 * "确定要返回到开户首页吗?"的确定：resource为1时回到retUrl(开户首页)重新开始，否则退出开户主页面。
 */
class ExitOrRestartListener implements ClickYesListener {
	final MainActivity activity;
	final int resource;
	final String retUrl;

	ExitOrRestartListener(MainActivity activity, int resource, String retUrl) {
		this.activity = activity;
		this.resource = resource;
		this.retUrl = retUrl;
	}

	@Override
	public void onClickYes() {
		if (resource == 1) {
			activity.nextUrl = retUrl;
			activity.webView.loadUrl(retUrl);
		} else {
			activity.ajaxRecord.clearRecord();
			activity.finish();
		}
	}
}
