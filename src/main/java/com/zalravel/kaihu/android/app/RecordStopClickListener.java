/*
 * Stops recording and marks the recorder as stopped. It then hides the stop button and its label,
 * which RecordTimerTask shows at the five-second mark.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class RecordStopClickListener implements OnClickListener
{
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordStopClickListener(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void onClick(View v)
	{
		owner.stopRecording();
		owner.setStopped(true);
		owner.stopVideoButton.setVisibility(View.GONE);
		owner.stopVideoText.setVisibility(View.GONE);
	}

}
