/*
 * Runnable that makes activity.progressBar VISIBLE and skips the change when the progress bar is
 * null.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

class ShowProgressRunnable implements Runnable
{
    final BaseActivity activity;
    ShowProgressRunnable(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void run()
    {
        if(activity.progressBar != null)
        {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
