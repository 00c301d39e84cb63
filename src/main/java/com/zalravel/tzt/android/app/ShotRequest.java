package com.zalravel.tzt.android.app;

/**
 * The message BaseActivityHandler handles: code and style (dialog type and index, or toast length),
 * title and message.
 */
public class ShotRequest {
	final BaseActivity activity;

	public ShotRequest(BaseActivity activity, int code, int style, String title, String message) {
		this.activity = activity;
		this.title = "";
		this.message = "";
		this.code = code;
		this.style = style;
		this.title = title;
		this.message = message;
	}

	public int code;
	public int style;
	public String title;
	public String message;
}
