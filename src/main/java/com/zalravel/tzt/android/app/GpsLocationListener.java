/*
 * Receives location callbacks; for each non-null location it stores two of its values as strings
 * in AppConfig.gpsX and gpsY, logs them, then calls c and d on the owning activity's
 * locationClient.
 */
package com.zalravel.tzt.android.app;

import android.util.Log;

import com.baidu.location.a_2;
import com.baidu.location.c;
import com.zalravel.tzt.android.core.AppConfig;

public class GpsLocationListener implements c {
	final BaseActivity activity;
	public GpsLocationListener(BaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void a(a_2 location) {
		// A null location changes nothing: the stored values stay as they were and the client
		// calls are skipped.
		if (location!=null){
			AppConfig.gpsX=location.b()+"";
			AppConfig.gpsY=location.a()+"";
			Log.e("GPS", "m_nGPSX="+AppConfig.gpsX+";m_nGPSY="+AppConfig.gpsY);
			activity.locationClient.c(activity.locationListener);
			activity.locationClient.d();
		}
	}

	@Override
	public void b(a_2 location) {
	}

}
