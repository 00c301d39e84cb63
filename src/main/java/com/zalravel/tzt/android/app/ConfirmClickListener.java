package com.zalravel.tzt.android.app;

import android.view.View;

/**
 * Switches between cameras when clicked.
 */
class ConfirmClickListener implements View.OnClickListener
{
    final TztSelfPhoto photo;
    ConfirmClickListener(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onClick(View v)
    {
        photo.switchCamera();
    }
}
