/*
 * When playback ends, clears autoPlay, which stops the progress runnable from reposting, and
 * resets the button to the play image.
 */
package com.zalravel.kaihu.android.app;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.zalravel.hxscackh.R;

class VideoCompletionListener implements OnCompletionListener {
	
	final Myvideo activity;
	
	/**视频播放结束时调用
	 * 
	 */
	public void onCompletion(MediaPlayer mp) {
		activity.autoPlay=false;
		activity.playButton.setBackgroundResource(R.drawable.movie_play_bt);
		
	}
	
	VideoCompletionListener(Myvideo videomovie) {
		activity = videomovie;
	}
}
