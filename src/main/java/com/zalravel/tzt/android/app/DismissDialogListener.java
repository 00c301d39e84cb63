/*
 * Dialog button listener whose onClick has an empty body, so a click does nothing beyond what the
 * dialog does by itself.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;
    DismissDialogListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
