package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stands in for the Baidu location SDK's client (the SDK and its location service cannot be had
 * here). start() takes the device's last known fix from Android's LocationManager (GPS, else
 * network) and hands it, asynchronously on the main thread, to each registered listener; with no
 * fix nobody is told. c(listener) unregisters a listener and d() stops the client (the SDK's
 * obfuscated unRegisterLocationListener and stop).
 */
public class LocationClient {
	private Context context;
	private ArrayList listeners = new ArrayList();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(c listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Location fix = lastKnownLocation();
				if (!started || fix == null)
					return;
				Object[] all = listeners.toArray();
				for (int i = 0; i < all.length; i++)
					((c) all[i]).a(new a_2(fix));
			}
		});
	}

	/** 注销监听 */
	public void c(c listener) {
		listeners.remove(listener);
	}

	/** 停止定位 */
	public void d() {
		started = false;
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
