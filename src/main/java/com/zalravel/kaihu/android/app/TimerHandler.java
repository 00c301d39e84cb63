package com.zalravel.kaihu.android.app;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
	final TimerTextView timerView;

	TimerHandler(TimerTextView timertextview) {
		super();
		timerView = timertextview;
	}

	public void handleMessage(Message message) {
		// Formats elapsedTime seconds as HH:MM:SS. For example, 3725 gives "01:02:05". Hours of
		// 100 or more print all their digits.
		if (message.what == 1) {
			int i = (int) (timerView.elapsedTime % 60L);
			int j = (int) ((timerView.elapsedTime / 60L) % 60L);
			int k = (int) (timerView.elapsedTime / 3600L);
			String s = k >= 10 ? String.valueOf(k) : ("0" + String.valueOf(k));
			String s1 = j >= 10 ? String.valueOf(j) : ("0" + String
					.valueOf(j));
			String s2 = i >= 10 ? String.valueOf(i) : ("0" + String.valueOf(i));
			timerView
					.setText((new StringBuilder(String.valueOf(s))).append(":")
							.append(s1).append(":").append(s2).toString());
		}
	}
}
