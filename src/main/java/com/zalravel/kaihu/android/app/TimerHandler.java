/*
 * On a message with what equal to 1, renders a TimerTextView's elapsedTime in seconds as HH:MM:SS,
 * and ignores all other messages. For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds,
 * shown as 01:02:05.
 */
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
		if (message.what == 1) {
			int seconds = (int) (timerView.elapsedTime % 60L);
			int minutes = (int) ((timerView.elapsedTime / 60L) % 60L);
			// Hours do not wrap, so 100 hours or more shows three digits.
			int hours = (int) (timerView.elapsedTime / 3600L);
			String hoursText = hours >= 10 ? String.valueOf(hours) : ("0" + String.valueOf(hours));
			String minutesText = minutes >= 10 ? String.valueOf(minutes) : ("0" + String
					.valueOf(minutes));
			String secondsText = seconds >= 10 ? String.valueOf(seconds) : ("0" + String.valueOf(seconds));
			timerView
					.setText((new StringBuilder(String.valueOf(hoursText))).append(":")
							.append(minutesText).append(":").append(secondsText).toString());
		}
	}
}
