/*
 * Implements the yes callback with an empty body; choosing yes has no effect in this listener.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.ClickYesListener;

class NoOpYesListener implements ClickYesListener
{
    final BaseActivity activity;
    NoOpYesListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClickYes()
    {

    }
}
