/*
 * Bridge exposed to page JavaScript: getContent hands a string to the view's callback, and
 * onJsOverrideUrlLoading feeds a URL into the view's URL routing.
 */
package com.zalravel.tzt.android.widget.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class TztWebViewJavaScript {	
	TztWebView m_vCurWebView=null;
	private  Handler handler = new Handler();
	public TztWebViewJavaScript(TztWebView vCurWebView){
		this.m_vCurWebView = vCurWebView;
	}
	@JavascriptInterface
	public void getContent(String content) {
		if (null != m_vCurWebView
				&& null != m_vCurWebView.getTztWebViewJavaScriptCallBack()) {
			m_vCurWebView.getTztWebViewJavaScriptCallBack().OnCallBack(content);		
		}
	}
	@JavascriptInterface
	public void onJsOverrideUrlLoading(final String url){
		// Bridge calls arrive off the main thread, so routing is posted to the Handler's thread,
		// the thread that built this object.
		this.handler.post(new Runnable(){
			public void run(){
				if(m_vCurWebView!=null){
					m_vCurWebView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
				}
			}
		});
	}
}
