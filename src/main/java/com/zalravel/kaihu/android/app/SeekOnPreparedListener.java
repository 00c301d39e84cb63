/*
 * Runs when the Myvideo player is prepared. It hides the loading view, enables the play button and
 * marks the controls as hidden. If the player is still set, it starts playback, seeks to the start
 * position when that is positive, and launches the progress task on a new thread. The start
 * position is fixed when the listener is created.
 */
package com.zalravel.kaihu.android.app;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.view.View;

//视频播放
class SeekOnPreparedListener implements OnPreparedListener
{

	int position;
	
	   public void onPrepared(MediaPlayer mediaPlayer)
	    {
	        Log.i("hck", "play");
	        Log.i("hck", (new StringBuilder("post ")).append(position).toString());
	        activity.loadingView.setVisibility(View.GONE);
	        activity.playButton.setEnabled(true);
	        activity.controlsShown = false;
	        if (activity.mediaPlayer != null)
	        {
	            activity.mediaPlayer.start();
	            if (position > 0)
	            {
	                Log.i("hck", "seekTo ");
	                activity.mediaPlayer.seekTo(position);
	            }
	            new Thread(activity.progressTask).start();
	        }
	    }
	
	public SeekOnPreparedListener(Myvideo videomovie, int startPosition) {
		
		super();
		activity = videomovie;
		position = startPosition;
	}
	
	final Myvideo activity;
}
