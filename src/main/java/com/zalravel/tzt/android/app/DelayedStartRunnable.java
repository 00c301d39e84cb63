/*
 * TztInitActivity.onCreate posts this after the splash delay; running it calls setupViewFlow.
 */
package com.zalravel.tzt.android.app;

class DelayedStartRunnable implements Runnable {
	final TztInitActivity activity;
	DelayedStartRunnable(TztInitActivity activity) {
		this.activity = activity;
	}
	public void run() {
		activity.setupViewFlow();
	}
}
