/*
 * Handles the title bar's right-side buttons for MainActivity: the item button opens Activity10061
 * through the activity stack with a news URL from app configuration, back steps the activity's web
 * view back when it has history, and exit does nothing.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;

import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.app.ActivityStack;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.title.TitleBarRightListener;

import java.util.HashMap;

/**
 * 右边新闻按钮事件监听器
 */
class NewsTitleListener implements TitleBarRightListener{
	final MainActivity activity;

	NewsTitleListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 右边按钮事件处理 --新闻
	 */
	@Override
	public void onItemClick(View view, int type) {
		//这里统一使用配置中的地址
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The URL is the config entry "tztnewsurl" read with type 1, not the page currently shown.
		map.put("url", AppConfig.getInstance().getConfig("tztnewsurl", 1));
		ActivityStack.getInstance().startActivity(Activity10061.class, map,true);
	}

	@Override
	public void onBackClick(View view, int type) {
		// The null check covers a web view not yet created; unlike BackNavListener, no title tip
		// follows the step back.
		if(null != activity.webView && activity.webView.canGoBack()){
			activity.webView.goBack();
		}
	}

	@Override
	public void onExitClick(View view, int type) {
		
	}
}
