package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * Callbacks for camera, video and share actions. Each gets a code, a URL and a data map, and
 * returns a boolean.
 */
public interface TztWebViewAudioListener {
	/**上传图片时可以向服务器提交额外的参数使用
	 * @param pImageBuf
	 * @return
	 */
	public  Map getUpLoadImageAddParam(byte[] pImageBuf);
	/**
	 * 打开视频直播
	 * @param nCode
	 * @param sUrl
	 * @param pReveData
	 * @return
	 */
	public  boolean onOpenVideo(int  nCode,String sUrl,Map pReveData);

	/**
	 * 处理拍照
	 * @param nCode
	 * @param sUrl
	 * @param pReveData
	 * @return
	 */
	public  boolean onPhotograph(int  nCode,String sUrl,Map pReveData);

	/**
	 * 分享到qq空间
	 * @param nCode
	 * @param sUrl
	 * @param pReveData
	 * @return
	 */
	public  boolean onShareQQSpace(int  nCode,String sUrl,Map pReveData);
	/**
	 * Same parameters as the other share callbacks.
	 */
	public  boolean onShareSinaWeiBo(int  nCode,String sUrl,Map pReveData);

	/**
	 * 分享到微信朋友圈
	 * @param nCode
	 * @param sUrl
	 * @param pReveData
	 * @return
	 */
	public  boolean onShareWeiXin(int  nCode,String sUrl,Map pReveData);
}
