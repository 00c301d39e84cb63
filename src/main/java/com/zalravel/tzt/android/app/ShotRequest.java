package com.zalravel.tzt.android.app;

/**
 * Holds a shot's position and its two messages; title and message end up as iniMsg and afterMsg.
 */
public class ShotRequest {
	final BaseActivity activity;

	public ShotRequest(BaseActivity activity, int posX, int posY, String iniMsg, String afterMsg) {
		this.activity = activity;
		this.title = "";
		this.message = "";
		this.posX = posX;
		this.posY = posY;
		this.title = iniMsg;
		this.message = afterMsg;
	}

	public int posX;
	public int posY;
	public String title;
	public String message;
}
