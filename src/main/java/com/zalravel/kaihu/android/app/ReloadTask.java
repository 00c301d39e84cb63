/*
 * Runnable that loads the activity's nextUrl into its web view, reading the field when it runs
 * rather than when it is built.
 */
package com.zalravel.kaihu.android.app;

class ReloadTask implements Runnable {
	final MainActivity activity;

	ReloadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.loadUrl(activity.nextUrl);
	}
}
