package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

/**
 * 取消退出开户：留在见证页面。
 */
class CancelListener implements ClickNoListener {
	final HtKaiHuVideoActivity activity;

	CancelListener(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickNo() {
	}
}
