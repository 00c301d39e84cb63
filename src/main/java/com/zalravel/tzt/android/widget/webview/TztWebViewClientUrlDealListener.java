/*
 * Callbacks through which TztWebViewDealUrlData hands each kind of address to a screen. Each
 * method returns true when the screen handled the address and false to leave it unhandled.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * 网页跳转的监听：TztWebViewDealUrlData把各类地址交给它，返回true表示已处理。
 */
public interface TztWebViewClientUrlDealListener {
	public boolean OnLoadingUrl(String url, Map data);//普通地址

	public boolean OnLoad10061(String url, Map data);//action:10061 新界面打开

	public boolean OnActionPageType(int viewType, String url, Map data);//其他action

	public boolean OnActionStock(String stockCode, String stockName);//http://stock:

	public boolean OnReturenBack(Map data);//返回

	public boolean OnActionCall(String tel, Map data);//拨打电话

	public boolean OnFinishCurrentView();//没有可返回的页面
}
