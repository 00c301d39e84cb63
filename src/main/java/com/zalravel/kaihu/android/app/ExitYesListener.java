/*
 * Handles the "yes" answer of the exit dialog: it goes through ExitClickListener to its
 * TztHxSelfPhoto and finishes that activity.
 */
package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickYesListener;

class ExitYesListener implements ClickYesListener {

	final ExitClickListener owner;

	 ExitYesListener(ExitClickListener exitClickListener) {
		super();
		owner = exitClickListener;
	}

	public void onClickYes() {
		owner.owner.finish();
	}

}
