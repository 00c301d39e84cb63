package com.zalravel.kaihu.android.app;

import android.content.DialogInterface;

/**
 * "暂无可用视频录制服务器"提示的确定：关闭提示，用户可放弃等待后重试。
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final HtKaiHuVideoActivity activity;

	EmptyDialogClickListener(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
