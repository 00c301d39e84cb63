package com.bairuitech.anychat;

/**
 * Stands in for the AnyChat SDK's video configuration (BaiRui AnyChat, a native video SDK that
 * cannot be had here): the fields the app reads, with the values used when nothing is stored.
 */
public class ConfigEntity {
	public int mConfigMode = 0; // 0 服务器配置, 1 自定义视频参数
	public int mResolutionWidth = 320;
	public int mResolutionHeight = 240;
	public int mVideoBitrate = 150 * 1000;
	public int mVideoFps = 10;
	public int mVideoQuality = 3;
	public int mVideoPreset = 3;
	public int mVideoOverlay = 1;
	public int mVideoRotateMode = 0;
	public int mVideoShowGPURender = 0;
	public int mVideoAutoRotation = 1;
	public int mFixColorDeviation = 0;
	public int mEnableP2P = 1;
	public int mUseARMv6Lib = 0;
	public int mEnableAEC = 1;
	public int mUseHWCodec = 0;
}
