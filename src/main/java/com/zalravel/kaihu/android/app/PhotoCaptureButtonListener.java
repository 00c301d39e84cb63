package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

public class PhotoCaptureButtonListener implements OnClickListener{
	final TztHxSelfPhoto owner;
	
		 public PhotoCaptureButtonListener(TztHxSelfPhoto tztHxSelfPhoto) {
			super();
			owner = tztHxSelfPhoto;
		}

		/**
		 * Only acts while the preview runs on an open camera; showErrorMessage posts the message that takes the picture.
		 */
		public void onClick(View view) {
			if (owner.previewing && owner.camera != null) {
				owner.showErrorMessage("", 0);
				// Upload mode is turned on only after the capture request, so a click without a
				// running preview leaves it unchanged.
				owner.setUploadMode(true);
			}
		}
}
