/*
 * Dialog version of the exit action. Any button click, whatever its which value, releases
 * ajaxRecord, finishes every activity in ActivityStack and then kills the app's own process. The
 * cleanup comes first because killProcess ends the process.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;
import android.os.Process;

class ExitDialogListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;
    ExitDialogListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.ajaxRecord.release();
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }
}
