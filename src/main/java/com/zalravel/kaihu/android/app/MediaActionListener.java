package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.app.ActivityStack;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 开户主页面的拍照(10051)与视频(10050)动作。页面参数：
 * 拍照 type(1证件照/3自拍照)、val(照片在应用文件目录下的保存路径)、urltrue(保存后加载的页面)、isend、gettype、index；
 * 视频 带cowork_cc_server时为远程视频见证(HtKaiHuVideoActivity)，否则为本地录像(TztSywgSingleSelfVideoLocalRecord)，
 * 页面参数原样作为两个界面读取的extras，结果都回到请求码102。
 */
class MediaActionListener implements com.zalravel.tzt.android.widget.webview.TztWebViewAudioListener {
	final MainActivity activity;

	MediaActionListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 上传图片不附加参数
	 */
	@Override
	public Map getUpLoadImageAddParam(byte[] pImageBuf) {
		return new HashMap();
	}

	/**
	 * 打开视频：远程见证或本地录像，请求码102
	 */
	@Override
	public boolean onOpenVideo(int nCode, String sUrl, Map pReveData) {
		HashMap extras = new HashMap();
		if (pReveData != null) {
			for (Iterator it = pReveData.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getValue() != null)
					extras.put(entry.getKey(), entry.getValue());
			}
		}
		Class screen;
		if (extras.get("cowork_cc_server") != null) {
			screen = HtKaiHuVideoActivity.class;
		} else {
			// 本地录像读取"CardId"，页面参数名已被转为小写
			if (extras.get("cardid") != null)
				extras.put("CardId", extras.get("cardid"));
			screen = TztSywgSingleSelfVideoLocalRecord.class;
		}
		ActivityStack.getInstance().startActivityForResult(screen, extras, true, 102);
		return true;
	}

	/**
	 * 拍照：记下页面给出的下一页面、是否结束、保存路径，再让用户选择拍照或相册
	 */
	@Override
	public boolean onPhotograph(int nCode, String sUrl, Map pReveData) {
		if (pReveData == null)
			pReveData = new HashMap();
		int type = ResourceUtils.parseIntOrDefault((String) pReveData.get("type"));
		activity.nextUrl = (String) pReveData.get("urltrue");
		activity.isEnd = (String) pReveData.get("isend");
		activity.targetPath = (String) pReveData.get("val");
		activity.photoType = (String) pReveData.get("gettype");
		if (pReveData.get("index") != null)
			activity.index = ResourceUtils.parseIntOrDefault((String) pReveData.get("index"));
		activity.showPhotoChoice(type);
		return true;
	}

	/**
	 * 未接入分享SDK，交由默认处理
	 */
	@Override
	public boolean onShareQQSpace(int nCode, String sUrl, Map pReveData) {
		return false;
	}

	@Override
	public boolean onShareSinaWeiBo(int nCode, String sUrl, Map pReveData) {
		return false;
	}

	@Override
	public boolean onShareWeiXin(int nCode, String sUrl, Map pReveData) {
		return false;
	}
}
