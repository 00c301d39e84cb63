/*
 * Dialog click listener whose click handler has an empty body; the click, whichever button, takes
 * no action of its own.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;
    CancelDialogListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {

    }
}
