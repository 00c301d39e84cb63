package com.apexsoft.cowork;

/**
 * Stands in for the AxIM (Apex cowork) SDK's message listener (a video-witness queueing client
 * that cannot be had here). AxIMAndroidAPI calls it on the main thread.
 */
public interface AxIMMessageListener {
	void HandleMessage(String msg, int mainCode, int subCode);
}
