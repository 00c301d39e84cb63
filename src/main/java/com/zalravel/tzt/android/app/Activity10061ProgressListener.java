/*
 * Turns web-view progress events into progress display on a BaseActivity. When the activity has a
 * title bar, a start shows the title bar's spinner, and a stop hides it and clears the tip text.
 * Without a title bar, a start calls refreshOnUi and a stop calls showLoadingOnUi.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

public class Activity10061ProgressListener implements TztWebViewProgressListener
{
    final BaseActivity activity;
    public Activity10061ProgressListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Page progress and general progress are handled the same way; StartProgress and StopProgress
     * below repeat these bodies.
     */
    public void StartPageProgress()
    {
        if (activity.titleBar != null)
        {
            activity.titleBar.showProgress();
        }
        else
        {
            activity.refreshOnUi();
        }
    }

    public void StopPageProgress()
    {
        // An exception from hiding the spinner or clearing the tip is caught and dropped, not
        // thrown back to the web view that reported the event.
        try
        {
            if (activity.titleBar != null)
            {
                activity.titleBar.hideProgress();
                activity.showTip("");
            }
            else
            {
                activity.showLoadingOnUi();
            }
        }
        catch (Exception e)
        {
        }
    }

    public void StartProgress()
    {
        if (activity.titleBar != null)
        {
            activity.titleBar.showProgress();
        }
        else
        {
            activity.refreshOnUi();
        }
    }

    public void StopProgress()
    {
        try
        {
            if (activity.titleBar != null)
            {
                activity.titleBar.hideProgress();
                activity.showTip("");
            }
            else
            {
                activity.showLoadingOnUi();
            }
        }
        catch (Exception e)
        {
        }
    }
}
