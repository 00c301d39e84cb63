/*
 * Fits the recorder's previewLayout to the camera preview's aspect ratio and stores the chosen
 * size in previewWidth and previewHeight. While the layout is 10 pixels tall or less, it
 * reschedules camera setup through scheduleCameraInit instead.
 */
package com.zalravel.kaihu.android.app;

import android.hardware.Camera;
import android.widget.FrameLayout;

class RecordPreviewLayoutTask implements Runnable
{
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordPreviewLayoutTask(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void run() {
		int frameWidth;
		if (owner.previewLayout.getHeight() > 10) {

			// Needs owner.parameters to hold camera parameters by the time the layout has a
			// height.
			Camera.Size previewSize = owner.parameters.getPreviewSize();
			int layoutWidth = owner.previewLayout.getWidth();
			owner.previewHeight = owner.previewLayout.getHeight();
			// Width follows the preview ratio at 90%, e.g. 1000*720/1280=562, times 0.9 = 505; it
			// is also stored in previewWidth.
			frameWidth = (int) (owner.previewHeight * previewSize.height / previewSize.width * 0.9);
			owner.previewWidth = frameWidth;

			FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(frameWidth,
					owner.previewHeight);
			// Centres the narrowed layout horizontally within the original width.
			flParams.leftMargin = (layoutWidth - frameWidth) / 2;
			owner.previewLayout.setLayoutParams(flParams);
		} else {
			owner.scheduleCameraInit();
		}

	}

}
