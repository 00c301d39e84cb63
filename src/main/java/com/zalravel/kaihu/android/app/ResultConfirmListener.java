package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalravel.tzt.android.widget.ClickYesListener;

class ResultConfirmListener implements ClickYesListener {
	final AbandonWaitClickListener owner;

	 ResultConfirmListener(AbandonWaitClickListener abandonWaitClickListener) {
		super();
		owner = abandonWaitClickListener;
	}

	/**
	 * Confirming releases resources first, then returns the page's url3 (thirdUrl) if it has one.
	 */
	public void onClickYes() {
		owner.activity.stopVideo();

		try {
			if (owner.activity.thirdUrl != null) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				// CHECKSTATUS "0" is sent with the url3 url; without url3 the activity just
				// finishes without a result.
				b.putString("CHECKSTATUS", "0");
				b.putString("url", owner.activity.thirdUrl);
				it.putExtras(b);
				owner.activity.setResult(Activity.RESULT_OK, it);
				owner.activity.finish();
			} else {
				owner.activity.finish();
			}
		} catch (Exception e) {
			// Any failure while building the result still closes the activity.
			owner.activity.finish();
		}
	}

}
