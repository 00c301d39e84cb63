/*
 * Dialog click listener that does nothing when a button is pressed; the dialog and which arguments
 * are not looked at.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;

class NeutralDialogListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;
    NeutralDialogListener(BaseActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
