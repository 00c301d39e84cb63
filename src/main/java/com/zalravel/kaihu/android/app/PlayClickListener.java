/*
 * On click, shows a long toast that playback has started, then starts the PreviewVideo activity's
 * media player.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

//播放按钮
class PlayClickListener implements OnClickListener
{
	final PreviewVideo activity;

	public void onClick(View view)
	{
		Toast.makeText(activity.getApplicationContext(), "开始播放视频", Toast.LENGTH_LONG).show();
        activity.mediaPlayer.start();	
	}
	
	PlayClickListener(PreviewVideo videomovie) {
		activity = videomovie;
	}
}
