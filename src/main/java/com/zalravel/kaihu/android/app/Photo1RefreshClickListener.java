package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class Photo1RefreshClickListener implements OnClickListener {
	final TztHxSelfPhoto1 owner;

	 Photo1RefreshClickListener(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	/**
	 * This refresh button retakes the picture instead of switching cameras.
	 */
	public void onClick(View view) {
		owner.takePicture();
	}

}
