/*
 * Hides the result layout and the done background on TztSywgSingleSelfVideoLocalRecord. It then
 * makes the record button clickable again, so a new recording can begin after the panel is
 * dismissed.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class RecordHidePanelClickListener implements OnClickListener {
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordHidePanelClickListener(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void onClick(View view) {
		owner.resultLayout.setVisibility(View.GONE);
		owner.doneBackgroundView.setVisibility(View.GONE);
		owner.startVideoButton.setClickable(true);
	}
}
