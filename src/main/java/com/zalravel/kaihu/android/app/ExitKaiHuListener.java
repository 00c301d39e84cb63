package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.content.Intent;

import com.zalravel.tzt.android.widget.ClickYesListener;

/**
 * "确定退出手机开户吗?"的确定：关闭视频通道，以onCancelActivity=true返回，开户主页面据此退出。
 */
class ExitKaiHuListener implements ClickYesListener {
	final HtKaiHuVideoActivity activity;

	ExitKaiHuListener(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickYes() {
		activity.stopVideo();
		Intent intent = new Intent();
		intent.putExtra("onCancelActivity", true);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
