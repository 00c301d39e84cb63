/*
 * Cancel button of the update dialog: a forced update kills the process; otherwise, unless guide
 * pages are showing, it continues to MainActivity.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;

class UpdateDialogNegativeListener implements DialogInterface.OnClickListener {
	final TztInitActivity activity;
	UpdateDialogNegativeListener(TztInitActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		if (activity.forceUpdate) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (!activity.showViewFlow) {
			activity.onAfterInit();
		}
	}
}
