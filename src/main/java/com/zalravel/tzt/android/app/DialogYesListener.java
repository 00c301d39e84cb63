/*
 * Yes-button listener for TztInitActivity's ConfirmDialog; onClickYes does nothing.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.ClickYesListener;

class DialogYesListener implements ClickYesListener {
	final TztInitActivity activity;
	DialogYesListener(TztInitActivity activity) {
		this.activity = activity;
	}
	public void onClickYes() {
	}
}
