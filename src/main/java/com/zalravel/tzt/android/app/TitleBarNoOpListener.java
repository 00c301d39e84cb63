/*
 * Right title-bar listener whose back, exit and item callbacks all have empty bodies, so clicks on
 * the right side cause no action here.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

import com.zalravel.tzt.android.widget.title.TitleBarRightListener;

class TitleBarNoOpListener implements TitleBarRightListener
{
    final BaseActivity activity;
    TitleBarNoOpListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public void onBackClick(View v, int type)
    {

    }

    public void onExitClick(View v, int type)
    {

    }


    public void onItemClick(View v, int groupid)
    {

    }
}
