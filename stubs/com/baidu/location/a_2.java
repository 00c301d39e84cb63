package com.baidu.location;

import android.location.Location;

/**
 * Stands in for the Baidu location SDK's location fix (obfuscated in the SDK as a_2; the SDK
 * cannot be had here), made from an Android Location.
 */
public class a_2 {
	private final double latitude;
	private final double longitude;

	public a_2(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	/** 纬度 (y) */
	public double a() {
		return latitude;
	}

	/** 经度 (x) */
	public double b() {
		return longitude;
	}
}
