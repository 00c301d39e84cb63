package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * Certificate callbacks, each given a code, a URL and a data map.
 */
public interface TztWebViewCERRequestListener {

	/**
	 * 生成P10
	 * @param nCode
	 * @param sUrl
	 * @param pReveData
	 */
	public  void onCreateP10(int  nCode,String sUrl,Map pReveData);

	/**外挂证书时操作消息发送接口
	 * @param nCode
	 * @param sUrl
	 * @param pReveData
	 */
	public  void onRequestCER(int  nCode,String sUrl,Map pReveData);

}
