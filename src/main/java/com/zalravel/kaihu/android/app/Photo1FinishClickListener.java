/*
 * Closes the TztHxSelfPhoto1 activity by calling finish, whichever view was clicked.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class Photo1FinishClickListener implements OnClickListener {
	final TztHxSelfPhoto1 owner;

	 Photo1FinishClickListener(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void onClick(View view) {
		owner.finish();
	}
}
