/*
 * Runnable that logs and loads the activity's nextUrl into its web view, but only while the
 * activity's state is zero or above.
 */
package com.zalravel.kaihu.android.app;

import android.util.Log;

/**
 * 在webView中重新加载url
 *
 */
class UrlLoadTask implements Runnable {
	final MainActivity activity;

	UrlLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.state >= 0) {
			Log.i("1",
					"url ============= " + activity.nextUrl);
			activity.webView.loadUrl(activity.nextUrl);
		}
	}
}
