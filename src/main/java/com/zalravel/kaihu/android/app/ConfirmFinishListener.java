package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickYesListener;

/**
 * 视频审核未通过提示的确定：结果已设置，关闭见证页面。
 */
class ConfirmFinishListener implements ClickYesListener {
	final HtKaiHuVideoActivity activity;

	ConfirmFinishListener(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickYes() {
		activity.finish();
	}
}
