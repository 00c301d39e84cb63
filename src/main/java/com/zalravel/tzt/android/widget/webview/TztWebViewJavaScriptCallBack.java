/*
 * Callback that receives content page JavaScript passes through getContent.
 */
package com.zalravel.tzt.android.widget.webview;

public interface TztWebViewJavaScriptCallBack {
	public  void  OnCallBack(Object _result);
}
