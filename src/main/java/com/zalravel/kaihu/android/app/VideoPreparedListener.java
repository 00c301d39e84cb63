/*
 * An OnPreparedListener bound to a Myvideo activity whose onPrepared does nothing.
 */
package com.zalravel.kaihu.android.app;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

class VideoPreparedListener implements OnPreparedListener {
	
	final Myvideo activity;

	public void onPrepared(MediaPlayer mp) {
	}
	
	VideoPreparedListener(Myvideo videomovie2) {
		activity = videomovie2;
	}
}
