/*
 * Shutter callback for TztHxSelfPhoto whose onShutter is empty, so the shutter event triggers
 * nothing.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera.ShutterCallback;

class PhotoShutterCallback implements ShutterCallback {
	final TztHxSelfPhoto owner;

	 PhotoShutterCallback(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void onShutter() {
	}

}
