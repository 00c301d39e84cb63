package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 退出视频的确定：以ExitVideo="true"返回见证页面，结束视频。
 */
class ExitVideoClickListener implements DialogInterface.OnClickListener {
	final VideoExitDialogClickListener owner;

	ExitVideoClickListener(VideoExitDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("ExitVideo", "true");
		owner.owner.setResult(Activity.RESULT_OK, intent);
		owner.owner.finish();
	}
}
