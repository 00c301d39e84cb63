/*
 * Switches TztHxSelfPhoto between its two camera types and asks the activity to reopen the camera.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class PhotoSwitchCameraClickListener implements OnClickListener
{
	final TztHxSelfPhoto owner;

	 PhotoSwitchCameraClickListener(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	/**
	 * Switches to the other camera.
	 */
	public void onClick(View view)
	{
		// Toggles between 0 and 1: (0+1)%2 = 1 and (1+1)%2 = 0.
		owner.cameraType = (owner.cameraType + 1) % 2;
		owner.switchCamera();
	}

}
