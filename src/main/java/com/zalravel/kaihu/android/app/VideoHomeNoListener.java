/*
 * Handles the "no" answer of the return-home dialog; onClickNo is empty, so recording stays on
 * screen unchanged.
 */
package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class VideoHomeNoListener implements ClickNoListener
{

	final VideoRecordClickListener owner;

	 VideoHomeNoListener(VideoRecordClickListener videoRecordClickListener) {
		super();
		owner = videoRecordClickListener;
	}

	public void onClickNo()
	{

	}

}
