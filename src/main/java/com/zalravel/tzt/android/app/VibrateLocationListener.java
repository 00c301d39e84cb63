/*
 * Each call to a vibrates the activity's vibrator for 1000 ms and ignores the location and
 * distance.
 */
package com.zalravel.tzt.android.app;

public class VibrateLocationListener extends com.baidu.location.d {
	BaseActivity activity;

	@Override
	public void a(com.baidu.location.a_2 location, float distance) {
		activity.vibrator.vibrate(1000L);	
	}
}
