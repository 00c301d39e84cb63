/*
 * Passes each download the page starts to an ACTION_VIEW intent for its URL, so another app opens
 * or saves it; this class writes no file.
 */
package com.zalravel.tzt.android.widget.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统(浏览器或能打开该类型的应用)处理。
 */
public class TztWebViewDownLoadListener implements DownloadListener {
	private Context context = null;

	public TztWebViewDownLoadListener(Context context) {
		this.context = context;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the context may not be an Activity, and starting from a non-Activity
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("download", url + ":" + e.toString());
		}
	}
}
