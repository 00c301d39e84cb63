/*
 * Moves TztSywgSingleSelfVideoLocalRecord from its guide screen to the ready-to-record screen. It
 * shows a face-alignment hint, hides the ready button and plain background, shows the framed
 * background image, and shows the record button and its label.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.hxscackh.R;

class RecordGuideClickListener implements OnClickListener
{
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordGuideClickListener(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void onClick(View v)
	{
		owner.declarationView.setVisibility(View.VISIBLE);
		owner.declarationView.setText("将面部对准线框  点击“录制”按钮");

		owner.readyButton.setVisibility(View.GONE);
		owner.surfaceBackground.setVisibility(View.GONE);
		owner.surfaceBackgroundImage.setVisibility(View.VISIBLE);
		owner.startVideoButton.setVisibility(View.VISIBLE);
		
		// Resets the record button to the idle luzhi drawable, which RecordStartClickListener
		// replaces once recording starts.
		owner.startVideoButton.setBackgroundResource(R.drawable.luzhi);
		owner.startVideoButton.setEnabled(true);
		owner.startVideoButton.setClickable(true);
		
		owner.startVideoText.setText("录制");
		owner.startVideoText.setVisibility(View.VISIBLE);
	}

}
