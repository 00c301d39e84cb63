/*
 * Toggles Myvideo playback on each click and keeps the button image in step. Pausing stores the
 * current position in the activity. Resuming starts the progress task on a new thread only when
 * autoPlay was off, so repeated resumes do not start extra progress loops.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.hxscackh.R;

//播放暂停按钮
class PlayPauseClickListener implements OnClickListener
{
    final Myvideo activity;

    PlayPauseClickListener(Myvideo videomovie)
    {
        super();
        activity = videomovie;
    }

    public void onClick(View v)
    {
        if (activity.mediaPlayer.isPlaying())
        {
            activity.playButton.setBackgroundResource(R.drawable.movie_play_bt);
            activity.mediaPlayer.pause();
            activity.position = activity.mediaPlayer.getCurrentPosition();
        }
        else
        {
            if (!activity.autoPlay)
            {
                activity.autoPlay = true;
                (new Thread(activity.progressTask)).start();
            }
            activity.mediaPlayer.start();
            activity.playButton.setBackgroundResource(R.drawable.movie_stop_bt);
        }
    }
}
