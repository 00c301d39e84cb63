/*
 * TimerTask bound to a TztHxSelfPhoto1 whose run has no body, so running it has no effect.
 */
package com.zalravel.kaihu.android.app;

import java.util.TimerTask;

class Photo1IdleTimerTask extends TimerTask{
	final TztHxSelfPhoto1 owner;
	 Photo1IdleTimerTask(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		 owner = tztHxSelfPhoto;
	}
	 public void run() {
		}

}
