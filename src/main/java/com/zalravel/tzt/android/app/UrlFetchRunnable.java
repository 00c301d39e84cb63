/*
 * Runnable, run off the UI thread, that waits one second, reads the tztiniturlhtsc config value
 * into targetUrl and then hands uiTask to the UI thread.
 */
package com.zalravel.tzt.android.app;

class UrlFetchRunnable implements Runnable
{
    final BaseActivity activity;
    UrlFetchRunnable(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(1000);
            activity.targetUrl = activity.ajaxRecord.getConfig("tztiniturlhtsc",1);
            // targetUrl is written before uiTask is posted, so uiTask sees the new value; if the
            // sleep is interrupted or any other exception occurs, the rest is skipped without a
            // report.
            activity.runOnUiThread(activity.uiTask);
        }
        catch (Exception ex)
        {

        }
    }
}
