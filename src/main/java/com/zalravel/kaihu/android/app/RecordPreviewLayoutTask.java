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

	/**
	 * Height of 10 or less is taken as not laid out yet, so camera init is retried.
	 */
	public void run() {
		int w1;
		if (owner.previewLayout.getHeight() > 10) {

			Camera.Size sz = owner.parameters.getPreviewSize();
			int w2 = owner.previewLayout.getWidth();
			owner.previewHeight = owner.previewLayout.getHeight();
			// Width follows the preview ratio at 90%, e.g. 1000*720/1280=562, times 0.9 = 505; it
			// is also stored in previewWidth.
			w1 = (int) (owner.previewHeight * sz.height / sz.width * 0.9);
			owner.previewWidth = w1;

			FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(w1,
					owner.previewHeight);
			flParams.leftMargin = (w2 - w1) / 2;
			owner.previewLayout.setLayoutParams(flParams);
		} else {
			owner.scheduleCameraInit();
		}

	}

}
