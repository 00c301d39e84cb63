/*
 * Handles the title bar's left-side buttons for MainActivity: back steps the activity's web view
 * one page back and shows the new page's title as a tip, exit asks for confirmation, and item
 * clicks do nothing.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;

import com.zalravel.tzt.android.widget.title.TitleBarLeftListener;

/**
 * 返回按钮事件监听器
 * 
 */
class BackNavListener implements TitleBarLeftListener {
	final MainActivity activity;

	BackNavListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 左边按钮事件处理
	 */
	@Override
	public void onBackClick(View view, int type) {
		// With no history the back button does nothing, so the first page is never left this way.
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
			//标题
			activity.showTip(activity.webView.getTitle());
		}
	}

	/**
	 * 退出按钮事件处理
	 */
	@Override
	public void onExitClick(View view, int type) {
		// 退出
		activity.confirmExit();
	}

	@Override
	public void onItemClick(View view, int type) {
		
	}
}
