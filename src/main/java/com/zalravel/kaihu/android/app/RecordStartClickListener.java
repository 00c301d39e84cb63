/*
 * Starts recording on TztSywgSingleSelfVideoLocalRecord. It then switches the record button to the
 * pressed luzhiwcpressed drawable and relabels it 录制完成.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.hxscackh.R;

class RecordStartClickListener implements OnClickListener {
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordStartClickListener(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void onClick(View v) {
		//视频录像
		owner.startRecording();
		owner.startVideoButton.setBackgroundResource(R.drawable.luzhiwcpressed);
		owner.startVideoText.setText("录制完成");
	}

}
