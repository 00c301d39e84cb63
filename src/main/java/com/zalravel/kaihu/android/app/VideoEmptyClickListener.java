/*
 * Click handler for VideoActivity whose onClick is empty, so clicks on the views it is attached to
 * do nothing.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class VideoEmptyClickListener implements OnClickListener
{

	final VideoActivity owner;

	 VideoEmptyClickListener(VideoActivity videoActivity) {
		super();
		owner = videoActivity;
	}

	public void onClick(View v)
	{}
}
