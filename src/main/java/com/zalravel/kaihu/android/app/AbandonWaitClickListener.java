/*
 * Handles a click on HtKaiHuVideoActivity's wait control by opening a ConfirmDialog that asks
 * whether to stop waiting for the video connection.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.tzt.android.widget.ConfirmDialog;

class AbandonWaitClickListener implements OnClickListener {
	final HtKaiHuVideoActivity activity;
	
	AbandonWaitClickListener(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ConfirmDialog(activity, 0, "温馨提示", "视频认证尚未建立连接,确认放弃等待?", 0, new ResultConfirmListener(this), new ExitNoListener2(this));
	}

}
