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
        // The ready flag means the controls are shown.
        if (activity.ready)
        {
            activity.playButton.setVisibility(View.GONE);
            activity.controlLayout.setVisibility(View.GONE);
            activity.ready = false;
        }
        else
        {
            activity.controlLayout.setVisibility(View.VISIBLE);
            activity.playButton.setVisibility(View.VISIBLE);
            activity.surfaceView2.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutparams = activity.surfaceView2.getLayoutParams();
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.surfaceView2.setLayoutParams(layoutparams);
            activity.ready = true;
        }
    }

    ControlsToggleListener(Myvideo videomovie)
    {
        super();
        activity = videomovie;
    }
}
