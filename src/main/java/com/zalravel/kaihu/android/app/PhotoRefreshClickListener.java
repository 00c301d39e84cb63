package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class PhotoRefreshClickListener implements OnClickListener
{
	final TztHxSelfPhoto owner;

	 PhotoRefreshClickListener(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	/**
	 * Refresh switches between cameras.
	 */
	public void onClick(View view)
	{
		owner.cameraType = (owner.cameraType + 1) % 2;
		owner.switchCamera();
	}

}
