/*
 * Receives buffering progress from a MediaPlayer on behalf of a Myvideo and takes no action on it.
 */
package com.zalravel.kaihu.android.app;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final Myvideo video;

	BufferingListener(Myvideo vid) {
		video = vid;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
}
