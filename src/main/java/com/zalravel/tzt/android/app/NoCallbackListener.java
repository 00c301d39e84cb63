/*
 * Handler for the no answer whose body is empty, so a no does nothing here.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class NoCallbackListener implements ClickNoListener
{
    final BaseActivity activity;
    NoCallbackListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClickNo()
    {

    }
}
