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
        // The ready flag means the controls are shown. 8 is View.GONE, 0 is View.VISIBLE, and -2
        // is WRAP_CONTENT.
        if (activity.ready)
        {
            activity.playButton.setVisibility(8);
            activity.controlLayout.setVisibility(8);
            activity.ready = false;
        }
        else
        {
            activity.controlLayout.setVisibility(0);
            activity.playButton.setVisibility(0);
            activity.surfaceView2.setVisibility(0);
            ViewGroup.LayoutParams layoutparams = activity.surfaceView2.getLayoutParams();
            layoutparams.height = -2;
            layoutparams.width = -2;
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
