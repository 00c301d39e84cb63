/*
 * TimerTask bound to a TztHxSelfPhoto whose run has no body, so scheduling it does nothing.
 */
package com.zalravel.kaihu.android.app;

import java.util.TimerTask;

class PhotoTimerTask extends TimerTask
{
	final TztHxSelfPhoto owner;

	 PhotoTimerTask(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}
	
	public void run()
	{
	}

}
