/*
 * Camera autofocus callback for TztSelfPhoto; it only logs under the SelfPhoto tag whether
 * focusing succeeded and changes no state.
 */
package com.zalravel.tzt.android.app;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusCallback implements Camera.AutoFocusCallback
{
    final TztSelfPhoto photo;
    AutoFocusCallback(TztSelfPhoto photo)
    {
        this.photo = photo;
    }
    public void onAutoFocus(boolean success,Camera camera)
    {
        if (success)
        {
            Log.i("SelfPhoto","myAutoFocusCallback: success...");
        }
        else
        {
            Log.i("SelfPhoto","myAutoFocusCallback: 失败了...");
        }
    }
}
