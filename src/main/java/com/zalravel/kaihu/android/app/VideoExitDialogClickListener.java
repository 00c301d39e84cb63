/*
 * Asks the VideoActivity user to confirm leaving the video session. The positive button goes to
 * ExitVideoClickListener and the negative button to NoOpClickListener, and both are built with
 * this listener.
 */
package com.zalravel.kaihu.android.app;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class VideoExitDialogClickListener implements OnClickListener
{

	final VideoActivity owner;

	 VideoExitDialogClickListener(VideoActivity videoActivity) {
		super();
		owner = videoActivity;
	}

	public void onClick(View v)
	{
		// 退出确认提示框
		new AlertDialog.Builder(owner).setTitle("退出视频")
				.setMessage("您正在与客服进行开户视频中\r\n是否确认退出?")
				.setPositiveButton("确定", new ExitVideoClickListener(this))
				.setNegativeButton("取消", new NoOpClickListener(this)).show();
	}

}
