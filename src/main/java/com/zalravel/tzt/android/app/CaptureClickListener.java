/*
 * Starts the capture feedback on a click. Only while the preview is running and a camera is open
 * does a click clear the error message with an empty text and show the loading layout.
 * postInvalidate asks for a redraw and, unlike invalidate, may be called off the UI thread.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

public class CaptureClickListener implements View.OnClickListener
{
    final TztSelfPhoto photo;
    public CaptureClickListener(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onClick(View v)
    {
        if (photo.previewing && photo.camera != null)
        {
            photo.showErrorMessage("", 0);
            photo.loadingLayout.setVisibility(View.VISIBLE);
            photo.loadingLayout.postInvalidate();
        }
    }
}
