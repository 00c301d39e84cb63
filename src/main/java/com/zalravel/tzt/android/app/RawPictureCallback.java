/*
 * Raw picture callback for TztSelfPhoto that only logs that it was called and does nothing with
 * the raw data.
 */
package com.zalravel.tzt.android.app;

import android.hardware.Camera;
import android.util.Log;

class RawPictureCallback implements Camera.PictureCallback
{
    final TztSelfPhoto photo;
    RawPictureCallback(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        Log.i("SelfPhoto","myRawCallback:onPictureTaken...");
    }
}
