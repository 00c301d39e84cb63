/*
 * Popup button handler that passes its stored choice to onPhotoChoice with 1 as the second
 * argument. It then dismisses photoPopup and clears it, so the popup must still be set when the
 * click arrives.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

class PositiveChoiceListener implements View.OnClickListener
{
    private final int choice;
    final BaseActivity activity;
    PositiveChoiceListener(BaseActivity activity,int choice)
    {
        this.activity = activity;
        this.choice = choice;
    }
    public void onClick(View v)
    {
        activity.onPhotoChoice(this.choice,1);
        activity.photoPopup.dismiss();
        activity.photoPopup = null;
    }
}
