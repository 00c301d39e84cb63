/*
 * Seeks the Myvideo player when the user releases the seek bar, mapping bar progress to
 * milliseconds. For example, progress 25 of max 100 on a 120000 ms video seeks to 30000.
 */
package com.zalravel.kaihu.android.app;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class ProgressSeekListener implements OnSeekBarChangeListener {
	
	final Myvideo activity;

	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
	}

	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekbar)
	{
	    activity.mediaPlayer.seekTo((activity.seekBar.getProgress() * activity.mediaPlayer.getDuration()) / activity.seekBar.getMax());
	}
	
	ProgressSeekListener(Myvideo videomovie)
	{
		activity = videomovie;
	}
}
