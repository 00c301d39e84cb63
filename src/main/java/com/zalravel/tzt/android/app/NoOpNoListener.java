/*
 * Implements the no callback with an empty body; choosing no has no effect in this listener.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class NoOpNoListener implements ClickNoListener
{
    final BaseActivity activity;
    NoOpNoListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClickNo()
    {

    }
}
