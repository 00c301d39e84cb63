/*
 * Left title-bar listener in which only the exit click does anything: it calls
 * activity.confirmExit. The back and item callbacks have empty bodies.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

import com.zalravel.tzt.android.widget.title.TitleBarLeftListener;

class TitleBarClickListener implements TitleBarLeftListener
{
    final BaseActivity activity;
    TitleBarClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public void onBackClick(View v, int type)
    {

    }

    public void onExitClick(View v, int type)
    {
        activity.confirmExit();
    }


    public void onItemClick(View v, int groupid)
    {

    }
}
