package com.bairuitech.anychat;

/**
 * Stands in for the AnyChat SDK's constants (BaiRui AnyChat, a native video SDK that cannot be had
 * here): only the options and values the app reads.
 */
public class AnyChatDefine {
	public static final int BRAC_SO_VIDEOSHOW_DRIVER_CTRL = 83; // 视频显示驱动
	public static final int BRAC_SO_LOCALVIDEO_CAPDRIVER = 95; // 本地视频采集驱动
	public static final int VIDEOCAP_DRIVER_JAVA = 3;
	public static final int VIDEOSHOW_DRIVER_JAVA = 5;
}
