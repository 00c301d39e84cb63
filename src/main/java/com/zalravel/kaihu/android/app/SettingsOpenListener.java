package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

/**
 * "确定要返回到开户首页吗?"的取消：留在当前页面，对话框自行关闭。
 */
class SettingsOpenListener implements ClickNoListener {
	final MainActivity activity;
	final int value;

	SettingsOpenListener(MainActivity activity, int value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClickNo() {
	}
}
