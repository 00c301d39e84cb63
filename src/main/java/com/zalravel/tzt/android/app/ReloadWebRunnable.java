/*
 * Runnable that closes the web view's current page and then loads activity.targetUrl, whose value
 * is read when the runnable runs.
 */
package com.zalravel.tzt.android.app;

class ReloadWebRunnable implements Runnable
{
    final BaseActivity activity;
    ReloadWebRunnable(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void run()
    {
        activity.webView.closeCurrWebView();
        activity.webView.loadUrl(activity.targetUrl);
    }
}
