package com.zalravel.kaihu.android.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 在界面线程上处理AxIM消息(what为消息码，obj为提示文字)：757取得录制服务器列表后启动客服代理，
 * 663显示排队位置，670座席已接入，其余有文字的消息显示在视频状态中。
 */
class MessageHandler extends Handler {
	final HtKaiHuVideoActivity activity;

	MessageHandler(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = msg.obj == null ? "" : msg.obj.toString();
		switch (msg.what) {
		case 757:
			activity.startVideoAgent();
			break;
		case 663:
			activity.linkVideoStartLayout.setVisibility(View.GONE);
			activity.linkVideoQueueLayout.setVisibility(View.VISIBLE);
			activity.queueStatusText.setText(text);
			break;
		case 670:
			activity.linkVideoQueueLayout.setVisibility(View.GONE);
			activity.linkVideoStartLayout.setVisibility(View.VISIBLE);
			activity.videoStatusText.setText(text);
			break;
		default:
			if (text.length() > 0)
				activity.videoStatusText.setText(text);
			break;
		}
	}
}
