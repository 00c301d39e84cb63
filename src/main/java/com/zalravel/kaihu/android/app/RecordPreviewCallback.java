/*
 * Preview-frame callback for TztSywgSingleSelfVideoLocalRecord that only takes the camera's
 * monitor with an empty body; frame bytes are neither read nor stored.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;

class RecordPreviewCallback implements PreviewCallback
{

	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordPreviewCallback(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void onPreviewFrame(byte[] bytes, Camera camera) {
		synchronized (camera) {
			
		}
	}

}
