/*
 * Handler for the no answer of a yes/no prompt; its body is empty, so choosing no does nothing
 * here.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class ExitCancelListener implements ClickNoListener
{
    final BaseActivity activity;
    ExitCancelListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClickNo()
    {

    }
}
