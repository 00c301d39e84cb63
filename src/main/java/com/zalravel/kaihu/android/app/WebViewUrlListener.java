/*
 * Handles the back and close-last-page events for MainActivity's web page. Back goes one step back
 * in the page history, or asks to exit when there is no history. Closing the last page finishes
 * the activity. Every other callback returns false, which leaves that address unhandled by this
 * listener.
 */
package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;

import java.util.Map;

/**
 * 开户主页面的URL监听器：返回类动作在网页历史中后退，没有历史时按退出流程处理；
 * 其余URL交给TztWebViewDealUrlData的默认处理（返回false）。
 */
class WebViewUrlListener implements TztWebViewClientUrlDealListener {
	/**
	 * The screen whose webView, title tip, exit prompt and finish are used by the callbacks below.
	 */
	final MainActivity activity;

	WebViewUrlListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean OnLoadingUrl(String url, Map data) {
		return false;
	}

	@Override
	public boolean OnLoad10061(String url, Map data) {
		return false;
	}

	@Override
	public boolean OnActionPageType(int viewType, String url, Map data) {
		return false;
	}

	@Override
	public boolean OnActionStock(String stockCode, String stockName) {
		return false;
	}

	/**
	 * 返回（10002无历史时、3413）：有历史则后退并显示标题，否则走主页面的退出确认
	 */
	@Override
	public boolean OnReturenBack(Map data) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
			activity.showTip(activity.webView.getTitle());
		} else {
			activity.confirmExit();
		}
		// Both branches return true, so the back action is reported as handled whether it
		// navigated or prompted.
		return true;
	}

	@Override
	public boolean OnActionCall(String tel, Map data) {
		return false;
	}

	/**
	 * 最后一个网页也被关闭时，开户主页面随之关闭
	 */
	@Override
	public boolean OnFinishCurrentView() {
		activity.finish();
		return true;
	}
}
