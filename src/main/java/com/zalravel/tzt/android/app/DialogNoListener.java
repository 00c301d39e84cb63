/*
 * No-button listener for TztInitActivity's ConfirmDialog; onClickNo does nothing.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class DialogNoListener implements ClickNoListener {
	final TztInitActivity activity;
	DialogNoListener(TztInitActivity activity) {
		this.activity = activity;
	}
	public void onClickNo() {
	}
}
