package com.zalravel.tzt.android.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed effect for the photo screens' image buttons: the button dims while touched. The touch is
 * not consumed, so the button's click still fires.
 */
public class TouchEffectListener implements View.OnTouchListener
{
    final TztSelfPhoto photo;
    public TouchEffectListener(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL also restores full alpha, so a touch that slides away or is taken over
                // does not leave the button dimmed.
                v.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
