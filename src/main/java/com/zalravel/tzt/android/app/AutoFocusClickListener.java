package com.zalravel.tzt.android.app;

import android.view.View;

/**
 * A tap on the preview only starts autofocus.
 */
class AutoFocusClickListener implements View.OnClickListener
{
    final TztSelfPhoto photo;
    AutoFocusClickListener(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onClick(View v)
    {
        // No preview or camera check is made before autoFocus is called.
        photo.autoFocus();
    }
}
