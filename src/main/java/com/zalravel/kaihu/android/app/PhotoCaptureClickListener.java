/*
 * Calls TztHxSelfPhoto's takePicture for any clicked view, without checking the preview or camera
 * state here.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class PhotoCaptureClickListener implements OnClickListener {

	final TztHxSelfPhoto owner;

	 PhotoCaptureClickListener(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void onClick(View view) {
		owner.takePicture();
	}

}
