/*
 * A tap runs onAfterInit only while launched is false, so tapping after launch does nothing.
 */
package com.zalravel.tzt.android.app;

import android.view.View;

class StartButtonClickListener implements View.OnClickListener {
	final TztInitActivity activity;
	StartButtonClickListener(TztInitActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if (!activity.launched)
			activity.onAfterInit();
	}
}
