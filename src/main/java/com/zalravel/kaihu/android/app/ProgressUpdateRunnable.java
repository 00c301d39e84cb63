/*
 * Sends an empty message to the activity's uiHandler. While autoPlay stays true, it reposts
 * activity.progressTask on that handler one second later.
 */
package com.zalravel.kaihu.android.app;

import android.os.Message;

//进度更新线程
class ProgressUpdateRunnable implements Runnable {
	final Myvideo activity;

	/**
	 * 进度更新线程
	 */
	public void run() {
		Message message = Message.obtain();
		activity.uiHandler.sendMessage(message);
		if (activity.autoPlay)
			activity.uiHandler.postDelayed(activity.progressTask, 1000);
	}
	
	ProgressUpdateRunnable(Myvideo videomovie) {
		activity = videomovie;
	}
}
