/*
 * Sizes TztHxSelfPhoto's preview frame to the camera preview's aspect ratio once the frame has a
 * real height, opening the camera first if it is not open. Until the frame has that height, it
 * asks the owner to try again through startCameraDelayed.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera;
import android.widget.FrameLayout;

class PhotoPreviewLayoutTask implements Runnable {

	final TztHxSelfPhoto owner;

	 PhotoPreviewLayoutTask(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void run() {
		int frameWidth;
		// A height of 10 pixels or less is treated as not yet laid out.
		if (owner.previewFrame.getHeight() > 10) {
			owner.initSurface();
			if (owner.camera == null) {
				owner.openCamera();
			}
			Camera.Parameters params = owner.camera.getParameters();
			Camera.Size previewSize = owner.choosePictureSize(params).getPreviewSize();
			int layoutWidth = owner.previewFrame.getWidth();
			int layoutHeight = owner.previewFrame.getHeight();
			// Example: a 1280x720 preview in a frame 1000 high gives 720*1000/1280 = 562 with
			// integer division, and 562 * 0.9 = 505.
			frameWidth = (int) (previewSize.height * layoutHeight / previewSize.width * 0.9);
			FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(frameWidth, layoutHeight);
			// Centres the narrowed frame horizontally in the original width.
			flParams.leftMargin = (layoutWidth - frameWidth) / 2;
			owner.previewFrame.setLayoutParams(flParams);
		} else {
			owner.startCameraDelayed();
		}
	}

}
