package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stands in for the Baidu location SDK's client (the SDK and its location service cannot be had
 * here). start() takes the device's last known fix from Android's LocationManager (GPS, else
 * network) and hands it, asynchronously on the main thread, to each registered listener; it also
 * asks LocationManager for updates from its GPS and network providers and hands on each fix they
 * give, until d() stops the client. c(listener) unregisters a listener and d() stops the client
 * (the SDK's obfuscated unRegisterLocationListener and stop).
 */
public class LocationClient {
	private Context context;
	private ArrayList listeners = new ArrayList();
	private boolean started = false;
	private LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location fix) {
			tell(fix);
		}
	};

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
				if (fix != null)
					tell(fix);
			}
		});
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < providers.length; i++) {
			try {
				manager().requestLocationUpdates(providers[i], 1000, 0, updates, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: the last known fix alone
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
	}

	private void tell(Location fix) {
		if (!started)
			return;
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((c) all[i]).a(new a_2(fix));
	}

	/** 注销监听 */
	public void c(c listener) {
		listeners.remove(listener);
	}

	/** 停止定位 */
	public void d() {
		started = false;
		manager().removeUpdates(updates);
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private Location lastKnownLocation() {
		LocationManager manager = manager();
		try {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
