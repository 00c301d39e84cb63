/*
 * Prepares the Myvideo player on a background thread, so the blocking prepare call stays off the
 * UI thread. The SeekOnPreparedListener set before prepare carries the start position and starts
 * playback once the player is ready.
 */
package com.zalravel.kaihu.android.app;

import android.os.Message;
import android.util.Log;

//视频加载线程
class VideoLoaderThread  extends Thread
{
	
	int startPosition = 0;
	
	public VideoLoaderThread(Myvideo videomovie, int position)
    {
        super();
        activity = videomovie;
        startPosition = position;
    }
	
	/**
	 * Resets the player and loads the fixed file at filesDir/sjkh/img/video.mp4 onto videoSurface.
	 */
	public void run()
    {
        Message message = Message.obtain();
        try
        {
            // videoUrl is only logged here. The data source is always the fixed file path below.
            Log.i("hck", (new StringBuilder("runrun  ")).append(activity.videoUrl).toString());
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource((new StringBuilder(String.valueOf(activity.getApplicationContext().getFilesDir().getPath()))).append("/sjkh/img/video.mp4").toString());
            activity.mediaPlayer.setDisplay(activity.videoSurface.getHolder());
            // The prepared listener is set before the blocking prepare(), so it is in place when
            // preparation completes.
            activity.mediaPlayer.setOnPreparedListener(new SeekOnPreparedListener(activity,startPosition));
            activity.mediaPlayer.prepare();
        }
        catch (Exception exception)
        {
            message.what = 2;
            Log.e("hck", exception.toString());
        }
        super.run();
    }
	
	
	  final Myvideo activity;
	
	
}
