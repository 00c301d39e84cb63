/*
 * Replaces the page's JavaScript alert and confirm with native dialogs that cannot be cancelled.
 * Each handler returns true, telling the WebView the app will answer, and the page's script waits
 * until a button calls result.confirm or result.cancel.
 */
package com.zalravel.tzt.android.widget.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的WebChromeClient：页面的alert和confirm用本应用的"温馨提示"对话框显示。
 * context为null时用网页所在的Context。
 */
public class TztWebViewChromeListener extends WebChromeClient {
	Context context = null;
	WebView m_vWebView = null;

	public TztWebViewChromeListener(Context context, WebView vWebView) {
		this.context = context;
		this.m_vWebView = vWebView;
	}

	private Context getContext() {
		// The WebView's own context is used only when no context was supplied.
		return context != null ? context : m_vWebView.getContext();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Not cancellable, so the back key cannot close the dialog without answering the JsResult,
		// which would leave the page's script waiting.
		new AlertDialog.Builder(getContext()).setTitle("温馨提示").setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(getContext()).setTitle("温馨提示").setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel makes the page's confirm() return false.
						result.cancel();
					}
				}).show();
		return true;
	}
}
