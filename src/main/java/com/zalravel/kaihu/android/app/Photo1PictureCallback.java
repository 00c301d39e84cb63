/*
 * Picture callback for TztHxSelfPhoto1 that only writes an info log when image data arrives; the
 * bytes are ignored, so nothing is decoded or saved.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.util.Log;

class Photo1PictureCallback implements PictureCallback{
	final TztHxSelfPhoto1 owner;

	 Photo1PictureCallback(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	@Override
	public void onPictureTaken(byte[] bytes, Camera camera) {
		
		Log.i("TztSywgSelfPhoto","myShutterCallback:onPictureTaken...");
		
	}

}
