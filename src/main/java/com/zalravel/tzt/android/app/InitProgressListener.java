/*
 * Web-view progress listener for TztInitActivity in which only the end of page progress has an
 * effect. When that event fires, it calls onAfterInit, but only if the view flow is not shown,
 * nothing has been launched and no forced update is set. The other three callbacks have empty
 * bodies.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

class InitProgressListener implements TztWebViewProgressListener
{
    final TztInitActivity activity;
    InitProgressListener(TztInitActivity activity)
    {
        this.activity = activity;
    }
    public void StartPageProgress()
    {

    }
    public void StopPageProgress()
    {
        if (!activity.showViewFlow && !activity.launched && !activity.forceUpdate)
        {
            activity.onAfterInit();
        }
    }

    public void StartProgress()
    {

    }
    public void StopProgress()
    {
    }
}
