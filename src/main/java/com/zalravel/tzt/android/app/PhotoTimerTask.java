/*
 * TimerTask that calls photo.autoFocus each time it runs; it runs on the Timer's own thread, not
 * on the UI thread.
 */
package com.zalravel.tzt.android.app;

import java.util.TimerTask;

public class PhotoTimerTask extends TimerTask
{
    final TztSelfPhoto photo;
    public PhotoTimerTask(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void run()
    {
        photo.autoFocus();
    }
}
