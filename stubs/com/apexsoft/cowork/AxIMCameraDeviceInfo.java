package com.apexsoft.cowork;

/**
 * Stands in for the AxIM (Apex cowork) SDK's camera description (a video-witness queueing client
 * that cannot be had here).
 */
public class AxIMCameraDeviceInfo {
	public String deviceUniqueName;

	public AxIMCameraDeviceInfo(String deviceUniqueName) {
		this.deviceUniqueName = deviceUniqueName;
	}
}
