/*
 * Handles the yes answer of the exit prompt. It releases ajaxRecord, finishes and removes every
 * activity in ActivityStack, and then kills the app's own process. Nothing placed after
 * killProcess would run, so the cleanup has to come first.
 */
package com.zalravel.tzt.android.app;

import android.os.Process;

import com.zalravel.tzt.android.widget.ClickYesListener;

class ExitConfirmListener implements ClickYesListener
{
    final BaseActivity activity;
    ExitConfirmListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClickYes()
    {
        activity.ajaxRecord.release();
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }
}
