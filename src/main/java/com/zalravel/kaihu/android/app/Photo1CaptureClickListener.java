package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class Photo1CaptureClickListener implements OnClickListener {
	final TztHxSelfPhoto1 owner;

	 Photo1CaptureClickListener(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	/**
	 * A tap on the preview takes the picture, as the shutter button does.
	 */
	public void onClick(View view) {
		// No preview or camera check is made here, so every tap reaches takePicture.
		owner.takePicture();
	}

}
