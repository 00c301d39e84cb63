/*
 * Shows a message in the owner's single shared toast. It creates the toast on first use; later
 * calls cancel it and reuse it with new text, so a new message replaces the one showing.
 */
package com.zalravel.kaihu.android.app;

import android.widget.Toast;

class ToastRunnable  implements Runnable {
	final TztSywgSingleSelfVideoLocalRecord owner;
	private final String message;

	 ToastRunnable(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord,
			String message) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
		this.message = message;
	}

	public void run() {
		if (owner.toast == null) {
			owner.toast = Toast.makeText(owner, message, Toast.LENGTH_SHORT);
		} else {
			owner.toast.cancel();
			owner.toast.setText(message);
		}
		owner.toast.show();
	}
}
