/*
 * Ticks once a second to drive the recording clock while owner.inProgress is set. It reposts
 * itself through owner.handler, and the clock state lives in the owner's recordSeconds,
 * recordMinutes and recordHours. When inProgress is false nothing is posted, so the ticking ends.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;

class RecordTimerTask implements Runnable
{
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordTimerTask(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void run()
	{
		if (owner.inProgress)
		{
			// At 5 seconds the stop control replaces the record control, and from then on the
			// recording can be stopped by hand.
			if (owner.recordSeconds == 5)
			{
				owner.setButtonsEnabled(true);
				owner.startVideoButton.setVisibility(View.GONE);
				owner.startVideoText.setVisibility(View.GONE);
				owner.stopVideoButton.setVisibility(View.VISIBLE);
				owner.stopVideoText.setVisibility(View.VISIBLE);
				owner.handler.postDelayed(this, 1000L);
			}
			else if (owner.recordSeconds == 15)
			{
				// At 15 seconds recording stops and the method returns before reposting or
				// counting, so recordSeconds stays at 15.
				owner.stopRecording();
				owner.setStopped(true);
				return;
			}
			else
			{
				owner.handler.postDelayed(this, 1000L);
			}
			// The count is raised after the next tick is posted, so the display shows the seconds
			// already elapsed.
			owner.recordSeconds = owner.recordSeconds + 1;
			// Seconds carry into recordMinutes at 60, and recordMinutes carries into recordHours at
			// 60, giving a hh:mm:ss display.
			if (owner.recordSeconds >= 60)
			{
				owner.recordMinutes = owner.recordMinutes + 1;
				owner.recordSeconds %= 60;
			}
			if (owner.recordMinutes >= 60)
			{
				owner.recordHours = owner.recordHours + 1;
				owner.recordMinutes %= 60;
			}
			owner.timerView.setText((new StringBuilder(String
					.valueOf(owner.twoDigits(owner.recordHours)))).append(":").append(
					owner.twoDigits(owner.recordMinutes)).append(":").append(
					owner.twoDigits(owner.recordSeconds)).toString());
		}
	}

}
