package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

/**
 * 标题栏上的加载进度：有标题栏时显示/隐藏其进度圈，结束时恢复网页标题；
 * 没有标题栏时使用BaseActivity的进度条。
 */
class ProgressListener implements TztWebViewProgressListener {
	final MainActivity activity;

	ProgressListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void StartProgress() {
		start();
	}

	@Override
	public void StopProgress() {
		stop();
	}

	@Override
	public void StartPageProgress() {
		start();
	}

	@Override
	public void StopPageProgress() {
		stop();
	}

	private void start() {
		if (activity.titleBar != null) {
			activity.titleBar.showProgress();
		} else {
			activity.refreshOnUi();
		}
	}

	private void stop() {
		// 晚到的回调出错时不影响界面
		try {
			if (activity.titleBar != null) {
				activity.titleBar.hideProgress();
				activity.showTip("");
			} else {
				activity.showLoadingOnUi();
			}
		} catch (Exception e) {
		}
	}
}
