package com.zalravel.kaihu.android.app;

import android.util.Log;

import TztNetWork.KeyValueStore;
import TztNetWork.ReplyListener;

/**
 * 视频审核结果上报(43017)的应答：见证页面已关闭，只记录服务器的答复。
 */
class NetDataCallback implements ReplyListener {
	final HtKaiHuVideoActivity activity;

	NetDataCallback(HtKaiHuVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReplyData(Object sender, KeyValueStore request, KeyValueStore reply) {
		Log.i("VideoResult", "ErrorNo=" + reply.getString("ErrorNo") + " " + reply.getString("ErrorMessage"));
	}

	@Override
	public void onReplyError(Object sender, KeyValueStore request, String message) {
		Log.e("VideoResult", "上报视频审核结果失败:" + message);
	}
}
