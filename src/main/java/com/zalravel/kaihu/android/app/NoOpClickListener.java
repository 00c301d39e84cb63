package com.zalravel.kaihu.android.app;

import android.content.DialogInterface;

/**
 * 退出视频的取消：继续视频。
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	final VideoExitDialogClickListener owner;

	NoOpClickListener(VideoExitDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
