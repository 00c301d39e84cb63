/*
 * TimerTask bound to a TztHxSelfPhoto whose run has no body, so scheduling it does nothing.
 */
package com.zalravel.kaihu.android.app;

import java.util.TimerTask;

class PhotoIdleTimerTask extends TimerTask {
	final TztHxSelfPhoto owner;

	 PhotoIdleTimerTask(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void run() {
	}

}
