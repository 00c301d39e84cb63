/*
 * Runnable that sets activity.progressBar to INVISIBLE, which keeps its layout space, and does
 * nothing when the bar is null.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

class HideProgressRunnable implements Runnable
{
    final BaseActivity activity;
    HideProgressRunnable(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void run()
    {
        if(activity.progressBar != null)
        {
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
