package com.zalravel.anychat;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * Posts a message on every timer tick so the status checks run on the handler's thread.
 */
class VideoStatusTask extends TimerTask {

	final TztAnyChatSDK outer;

	VideoStatusTask(TztAnyChatSDK tztAnyChatSDK) {
		outer = tztAnyChatSDK;
	}

	@Override
	public void run() {
		// A null handler means the video was released. The check covers ticks that are still
		// pending after cancel. It is read once, as a release on another thread may null it.
		Handler handler = outer.handler;
		if (handler != null) {
			handler.sendMessage(new Message()); // 定时传送消息

		}
	}

}
