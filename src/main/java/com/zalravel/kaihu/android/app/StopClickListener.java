package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

//停止按钮
class StopClickListener  implements OnClickListener {
	
	final Myvideo activity;

	public void onClick(View view)
    {
        // The player is stopped only while it is playing, but released and its reference cleared
        // in every case before finishing.
        if (activity.mediaPlayer.isPlaying())
        {
            activity.mediaPlayer.stop();
        }
        activity.mediaPlayer.release();
        activity.mediaPlayer = null;
		activity.finish();
	}
	
	StopClickListener(Myvideo videomovie) {
		activity = videomovie;
	}
}
