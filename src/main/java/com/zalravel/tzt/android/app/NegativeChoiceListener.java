/*
 * Popup button handler that passes its stored choice to onPhotoChoice with 0 as the second
 * argument. It then dismisses photoPopup and clears the reference to it, so photoPopup must still
 * be set when the click arrives.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

class NegativeChoiceListener implements View.OnClickListener
{
    private final int choice;
    final BaseActivity activity;
    NegativeChoiceListener(BaseActivity activity,int choice)
    {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public void onClick(View v)
    {
        activity.onPhotoChoice(this.choice,0);
        activity.photoPopup.dismiss();
        activity.photoPopup = null;
    }
}
