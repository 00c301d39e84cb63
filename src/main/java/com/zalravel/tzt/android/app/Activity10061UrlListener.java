/*
 * Answers the web view's URL hooks for Activity10061. Every hook returns false, and only the back
 * hook does any work. If the web view has history, it steps back once and shows the page title as
 * the tip. Otherwise it finishes the activity.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;

import java.util.Map;

class Activity10061UrlListener implements TztWebViewClientUrlDealListener
{
    final Activity10061 activity;
    Activity10061UrlListener(Activity10061 activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean OnLoadingUrl(String url, Map data)
    {
        return false;
    }
    @Override
    public boolean OnLoad10061(String url, Map data)
    {
        return false;
    }
    @Override
    public boolean OnActionPageType(int viewType, String url, final Map data)
    {
        return false;
    }
    @Override
    public boolean OnActionStock(String stockCode, String stockName)
    {
        return false;
    }
    @Override
    public boolean OnReturenBack(Map data)
    {
        if (activity.webView.canGoBack())
        {
            activity.webView.goBack();
            // The title is read right after goBack and shown through showTip.
            activity.showTip(activity.webView.getTitle());
        }
        else
        {
            activity.finish();
        }

        // Returns false even after it has stepped back or finished the activity.
        return false;
    }
    @Override
    public boolean OnActionCall(String tel, Map data)
    {
        return false;
    }
    @Override
    public boolean OnFinishCurrentView()
    {
        return false;
    }

}
