/*
 * A camera picture callback bound to a TztHxSelfPhoto activity. Its onPictureTaken ignores the
 * captured data.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;

class PhotoTakenCallback implements PictureCallback {
	
	final TztHxSelfPhoto activity;
	
	PhotoTakenCallback(TztHxSelfPhoto photoActivity) {
		activity = photoActivity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}

}
