/*
 * Hides TztHxSelfPhoto's result layout and its done background together, setting both to GONE so
 * that neither takes layout space.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class PhotoHideViewsClickListener implements OnClickListener {
	final TztHxSelfPhoto owner;

	 PhotoHideViewsClickListener(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void onClick(View view) {
		owner.resultLayout.setVisibility(View.GONE);
		owner.doneBackground.setVisibility(View.GONE);
	}
}
