/*
 * Click listener that passes every click straight to photo.switchCamera.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener
{
    final TztSelfPhoto photo;
    SwitchCameraClickListener(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onClick(View v)
    {
        photo.switchCamera();
    }
}
