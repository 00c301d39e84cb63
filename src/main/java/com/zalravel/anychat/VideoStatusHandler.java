/*
 * On each timer tick, runs on its Looper's thread to bind any video that has become ready, then
 * updates both volume bars.
 */
package com.zalravel.anychat;

import android.os.Handler;
import android.os.Message;

class VideoStatusHandler extends Handler {

	final TztAnyChatSDK outer;

	VideoStatusHandler(TztAnyChatSDK tztAnyChatSDK) {
		outer = tztAnyChatSDK;
	}

	@Override
	public void handleMessage(Message msg) { // 处理消息
		outer.CheckVideoStatus();
		outer.SetVolume();
		super.handleMessage(msg);
	}
}
