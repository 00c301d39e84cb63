package com.zalravel.kaihu.android.app;

import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;

//视频显示区域的回调
class VideoSurfaceCallback implements Callback {
	
	final Myvideo activity;
	
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
        
    }
	
	public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        // With a saved position, playback reloads from it and the bar is set proportionally. For
        // example, max 100, position 30000 and duration 120000 give 25. The duration is read
        // before the loader thread resets the player.
        if (activity.position > 0 && activity.videoUrl != null)
        {
            int duration = activity.mediaPlayer.getDuration();
            (new VideoLoaderThread(activity, activity.position)).start();
            activity.autoPlay = true;
            int max = activity.seekBar.getMax();
            activity.seekBar.setProgress((max * activity.position) / duration);
            // The position is reset so the next surface creation starts from 0.
            activity.position = 0;
            activity.loadingView.setVisibility(View.GONE);
        } else
        {
            (new VideoLoaderThread(activity, 0)).start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // If the surface goes away during playback, the position is saved and the spinner is shown
        // until reload.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
        {
            activity.position = activity.mediaPlayer.getCurrentPosition();
            activity.mediaPlayer.stop();
            activity.autoPlay = false;
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }
	
	VideoSurfaceCallback(Myvideo videomovie) {
		activity = videomovie;
	}
}
