/*
 * Dialog click listener that takes no action on any button; the which value is not looked at.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;

class ConfirmNoOpListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;
    ConfirmNoOpListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
