package com.zalravel.kaihu.android.app;

import android.hardware.Camera;
import android.widget.FrameLayout;

/**
 * Sizes the preview frame to the camera's aspect ratio once layout has given it a height.
 */
class PhotoPreviewLayoutTask implements Runnable {

	final TztHxSelfPhoto owner;

	 PhotoPreviewLayoutTask(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void run() {
		int w1;
		// A height of 10 or less is taken as not laid out yet, so camera start is retried later.
		if (owner.previewFrame.getHeight() > 10) {
			owner.initSurface();
			if (owner.camera == null) {
				owner.openCamera();
			}
			Camera.Parameters params = owner.camera.getParameters();
			Camera.Size sz = owner.choosePictureSize(params).getPreviewSize();
			int w2 = owner.previewFrame.getWidth();
			int h2 = owner.previewFrame.getHeight();
			// Width follows the preview ratio at 90%; e.g. 1280x720 with height 1000 gives
			// 720*1000/1280=562, times 0.9 = 505.
			w1 = (int) (sz.height * h2 / sz.width * 0.9);
			FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(w1, h2);
			// Centres the narrowed frame horizontally.
			flParams.leftMargin = (w2 - w1) / 2;
			owner.previewFrame.setLayoutParams(flParams);
		} else {
			owner.startCameraDelayed();
		}
	}

}
