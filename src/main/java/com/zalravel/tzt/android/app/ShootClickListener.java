package com.zalravel.tzt.android.app;

import android.view.View;

/**
 * The shoot button only starts autofocus.
 */
class ShootClickListener implements View.OnClickListener
{
    final TztSelfPhoto photo;
    ShootClickListener(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onClick(View v)
    {
        photo.autoFocus();
    }
}
