/*
 * Handler that calls refreshMainActivity for every message, whatever its what code or payload.
 */
package com.zalravel.tzt.android.app;

import android.os.Handler;
import android.os.Message;

class RestartHandler extends Handler
{
    final TztRestartActivity activity;
    RestartHandler(TztRestartActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        activity.refreshMainActivity();
    }
}
