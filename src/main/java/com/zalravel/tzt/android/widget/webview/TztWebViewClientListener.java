/*
 * Connects TztWebView to the platform's WebView callbacks. Each navigation offered to
 * shouldOverrideUrlLoading is handed to the view's TztWebViewDealUrlData instead of being loaded
 * by the WebView. Page start and finish reach the progress listener when one is set.
 */
package com.zalravel.tzt.android.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页的WebViewClient：每次跳转交给TztWebViewDealUrlData.onWebClientUrlLis处理，
 * 页面开始、结束加载时通知进度监听(StartPageProgress / StopPageProgress)。
 */
public class TztWebViewClientListener extends WebViewClient {
	TztWebView m_vTztWebView = null;

	public TztWebViewClientListener(TztWebView vTztWebView) {
		this.m_vTztWebView = vTztWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		m_vTztWebView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
		// Returning true stops the WebView from loading the address itself, so any loading is left
		// to the URL handler.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The listener is looked up on every event, so it can be set or removed at any time.
		if (m_vTztWebView.getTztWebViewProgressListener() != null)
			m_vTztWebView.getTztWebViewProgressListener().StartPageProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (m_vTztWebView.getTztWebViewProgressListener() != null)
			m_vTztWebView.getTztWebViewProgressListener().StopPageProgress();
	}
}
