/*
 * Shows or hides the playback controls of a Myvideo screen on each click. The activity's
 * controlsShown flag decides which branch runs, and the branch flips it afterwards.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

class ControlsToggleListener implements OnClickListener
{
    final Myvideo activity;

    @Override
    public void onClick(View v)
    {
        if (activity.controlsShown)
        {
            activity.playButton.setVisibility(View.GONE);
            activity.controlLayout.setVisibility(View.GONE);
            activity.controlsShown = false;
        }
        else
        {
            activity.controlLayout.setVisibility(View.VISIBLE);
            activity.playButton.setVisibility(View.VISIBLE);
            activity.videoSurface.setVisibility(View.VISIBLE);
            // Showing the controls also makes the video surface visible and resets it to wrap its
            // content in both directions, whatever size it had before.
            ViewGroup.LayoutParams layoutparams = activity.videoSurface.getLayoutParams();
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.videoSurface.setLayoutParams(layoutparams);
            activity.controlsShown = true;
        }
    }

    ControlsToggleListener(Myvideo videomovie)
    {
        super();
        activity = videomovie;
    }
}
