/*
 * On each message, moves a Myvideo's seek bar to the player's position and records in autoPlay
 * whether playback was running; with no player it clears autoPlay.
 */
package com.zalravel.kaihu.android.app;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final Myvideo video;

	ProgressHandler(Myvideo vid) {
		video = vid;
	}

	@Override
	public void handleMessage(Message msg) {
		// 如果没有播放，那么记住，不是自动播放。
		if (video.mediaPlayer == null) {
			video.autoPlay = false;
			return;
		}
		// While the player is paused, autoPlay keeps its previous value and the bar is not moved.
		if (video.mediaPlayer.isPlaying()) {
			// 记住，是自动播放。
			video.autoPlay = true;
			// 得到当前播放位置
			int current = video.mediaPlayer.getCurrentPosition();

			// 得到总的时间
			int duration = video.mediaPlayer.getDuration();

			// 得到seek的最大值是多少
			int max = video.seekBar.getMax();

			// Scales position into the bar's range with integer division, e.g. 30000 ms of 120000
			// ms with max 100 gives 30.
			video.seekBar.setProgress(current * max / duration);
		}
	}
}
