/*
 * Shutter callback for TztSelfPhoto that only writes a log line under the SelfPhoto tag when the
 * shutter fires.
 */
package com.zalravel.tzt.android.app;

import android.hardware.Camera;
import android.util.Log;

class ShutterCallback implements Camera.ShutterCallback
{
    final TztSelfPhoto photo;
    ShutterCallback(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onShutter()
    {
        Log.i("SelfPhoto","myShutterCallback:onShutter...");
    }
}
