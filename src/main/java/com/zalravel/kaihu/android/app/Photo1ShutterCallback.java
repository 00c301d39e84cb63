/*
 * Shutter callback for TztHxSelfPhoto1 that only writes an info log when the shutter fires; it
 * changes no state.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera.ShutterCallback;
import android.util.Log;

class Photo1ShutterCallback implements ShutterCallback {
	final TztHxSelfPhoto1 owner;

	 Photo1ShutterCallback(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	@Override
	public void onShutter() {
		Log.i("TztSywgSelfPhoto","myShutterCallback:onShutter...");		
	}

}
