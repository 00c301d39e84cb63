/*
 * Left title-bar listener for Activity10061: the exit click finishes the activity, while item and
 * back clicks do nothing.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

import com.zalravel.tzt.android.widget.title.TitleBarLeftListener;

class Activity10061TitleListener implements TitleBarLeftListener {
	final Activity10061 activity;
	Activity10061TitleListener(Activity10061 activity) {
		this.activity = activity;
	}
	public void onExitClick(View v, int id) {
		activity.finish();
	}
	public void onItemClick(View v, int id) {
	}
	public void onBackClick(View v, int id) {
	}

}
