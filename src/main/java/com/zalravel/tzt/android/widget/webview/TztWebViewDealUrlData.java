/*
 * Routes each URL a page in the TztWebView tries to open. onWebClientUrlLis resolves root-relative
 * paths against the local web server and parses the query after "?" on "&" into a map. It then
 * tries IsActionCall, IsActionPageType, IsActionStock and IsActionVideo in turn, stopping at the
 * first that returns true. A URL none of them claims, other than about:blank, is offered to the
 * view's url-deal listener and otherwise loaded in the view. All handlers share the Context, used
 * for dialogs and intents, and the TztWebView, whose optional listeners get a first or a fallback
 * say in most branches.
 */
package com.zalravel.tzt.android.widget.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zalravel.kaihu.android.app.MainActivity;
import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.app.ActivityStack;
import com.zalravel.tzt.android.app.TztInitActivity;
import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对url的处理
 *
 */
public class TztWebViewDealUrlData {
	
	/**
	 * Used to build the call confirmation dialog and to start the call and video intents; it is
	 * set only through setContext.
	 */
	private Context context = null;
	/**
	 * Source of every listener consulted here, and the target of loadUrl, goBack and
	 * closeCurrWebView.
	 */
	private TztWebView m_vTztWebView = null;
	
	public TztWebViewDealUrlData(Context context,TztWebView vWebView){
		setContext(context);
		m_vTztWebView = vWebView;
	}
	
	public boolean IsActionCall(String url,Map mapParams){
		boolean bRet=true;
		if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null){
			bRet=this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionCall(url, mapParams);
			if(bRet)
				return bRet;
		}
		// call
		if (url.startsWith("tel:")) {
			url = "http://" + url;
		}
		// The whole string must match, so only a bare number like "010-12345678" is kept as is;
		// any URL with a scheme fails and goes on to the prefix check.
		String regex = "\\d{2,4}-\\d{7,8}";
		Pattern telmobil = Pattern.compile(regex);
		Matcher matcherTelMobil = telmobil.matcher(url);
		if (matcherTelMobil.matches()) {
			// 匹配则保留原值
		} else {
			// 不匹配则截取指定字符串 含有[ http://tel: ]的关键字
			if (url.startsWith("http://tel:")) {
				if (url.endsWith("/")) {
					url = url.substring("http://tel:".length(), (url.length() - 1));
				} else {
					url = url.substring("http://tel:".length(), url.length());
				}

			} else {
				url = "";
			}
		}

		if (url != null && url.length() > 0) {
			final String strMobile = url;
			// The number is dialled only from the positive button, through an ACTION_CALL intent
			// on "tel:" plus the number; the negative button does nothing.
			new AlertDialog.Builder(getContext())
					.setTitle("温馨提示")
					.setMessage("确定拨打电话:" + strMobile + "?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ strMobile));
									getContext().startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 
	 * @param url  http://action:code?p_params
	 * @param mapParams
	 */
	public boolean  IsActionPageType(String url,Map mapParams){
		boolean bRet=false;
			if(url!=null&&url.length()>0 && url.startsWith("http://action:")){
				if(url.endsWith("/")){
					url=url.substring(0, url.length()-1);						
				}
				url=url.substring("http://action:".length(),url.length());	
				String strCode="";
				strCode=url;
				int nIndex=url.indexOf("?");
				if(nIndex>0){
					strCode=url.substring(0,nIndex);
					url=url.substring(nIndex+1,url.length());
				}
				int i_nCode=0;
				// Cuts the code at its first "/" past index 0, turning "10061/" into "10061".
				if(strCode.indexOf("/")>0)
					strCode=strCode.substring(0, strCode.indexOf("/"));
				
				if(strCode!=null&&strCode.length()>0){//action:code?p_Url
					// A code that is not an integer makes parseInt throw NumberFormatException; an
					// empty code leaves 0, which skips all handling but still returns true.
					i_nCode=Integer.parseInt(strCode);
				}
				if(i_nCode>0){
					// Parameters come from the part after "?", split on "&&" and URI-decoded; url
					// keeps that raw string, and that raw string is what the listeners below
					// receive.
					mapParams=onDealParamsWithAction(i_nCode,url);
					String strParamUrl="";	
					switch(i_nCode){
								case 1964:{
									// Closes the current view before loading the target, unlike
									// 10062, which loads in place.
									m_vTztWebView.closeCurrWebView();
									strParamUrl=(String) mapParams.get("url");//仅传入params
									
									//只是对跳转到h5起作用
									if(!IsActionPageType(strParamUrl,null)){
										if(strParamUrl!=null&&strParamUrl.length()>0){
											if(!strParamUrl.startsWith("http://")&&!strParamUrl.startsWith("https://")){
												if(!strParamUrl.startsWith("/"))
													strParamUrl="/"+strParamUrl;
												strParamUrl="http://127.0.0.1:8888"+strParamUrl;
											}
										}	
										if(strParamUrl!=null&&strParamUrl.length()>0){			
											m_vTztWebView.loadUrl(strParamUrl);
										}
									}
								}
								return true;
								case 10061:{
									strParamUrl=(String) mapParams.get("url");
									String strParamUrlType=(String) mapParams.get("urltype");
									if(strParamUrl!=null){
									// Puts the current GPS coordinates held in AppConfig in place
									// of the ($tztgpsx) and ($tztgpsy) placeholders.
									strParamUrl= strParamUrl.replace("($tztgpsx)", "" + AppConfig.gpsX);
									strParamUrl=  strParamUrl.replace("($tztgpsy)", "" + AppConfig.gpsY);
									}
									// Here a relative target only gains a leading "/", with no
									// host added, unlike 1964 and 10062.
									if(strParamUrl!=null&&strParamUrl.length()>0&&!strParamUrl.startsWith("http://")&&!strParamUrl.startsWith("https://")){
										if(!strParamUrl.startsWith("/"))
											strParamUrl="/"+strParamUrl;
									}		
									// Opens Activity10061 with url, urltype (null becomes "") and
									// fullscreen, unless the listener's OnLoad10061 returns true;
									// an empty target does nothing.
									if(strParamUrl!=null&&strParamUrl.length()>0&&!(m_vTztWebView.getTztWebViewClientUrlDealListener()!=null&&m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoad10061(strParamUrl, mapParams))){
											if(strParamUrlType==null)
												strParamUrlType="";
											
											HashMap	paramsActivity  = new HashMap();
											paramsActivity.put("url", strParamUrl);
											paramsActivity.put("urltype", strParamUrlType);
											paramsActivity.put("fullscreen", (String) mapParams.get("fullscreen"));				
											ActivityStack.getInstance().startActivity(Activity10061.class,paramsActivity,true);
									}		
								}
								return true;
								case 10062:
									strParamUrl=(String) mapParams.get("url");
									
									if(strParamUrl!=null){
									strParamUrl= strParamUrl.replace("($tztgpsx)", "" + AppConfig.gpsX);
									strParamUrl=  strParamUrl.replace("($tztgpsy)", "" + AppConfig.gpsY);
									}
									
									//只是对跳转到h5起作用
									if(!IsActionPageType(strParamUrl,null)){
										if(strParamUrl!=null&&strParamUrl.length()>0){
											if(!strParamUrl.startsWith("http://")&&!strParamUrl.startsWith("https://")){
												if(!strParamUrl.startsWith("/"))
													strParamUrl="/"+strParamUrl;
												strParamUrl="http://127.0.0.1:8888"+strParamUrl;
											}
										}	
										if(strParamUrl!=null&&strParamUrl.length()>0){			
											m_vTztWebView.loadUrl(strParamUrl);
										}
									}
									return true;
								case 10002:	
								{
									// Goes back in history when possible; otherwise the listener's
									// OnReturenBack runs, and its result does not change the true
									// returned. Page progress is stopped in both cases.
									if(m_vTztWebView.canGoBack()){
										m_vTztWebView.goBack();
									}else{
										if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
											bRet = this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack(mapParams);
									}
									if(this.m_vTztWebView.getTztWebViewProgressListener()!=null)
										m_vTztWebView.getTztWebViewProgressListener().StopPageProgress();
									return true;
							
								}
								case 10055://分享微信
									// For 10055, 10050, 10051 and 3413, a false or missing
									// listener result takes the break. That path still reaches the
									// generic OnActionPageType call below before returning true.
									if(m_vTztWebView.getTztWebViewAudioListener()!=null){
										bRet=m_vTztWebView.getTztWebViewAudioListener().onShareWeiXin(i_nCode, url, mapParams);
										if(bRet)
											return bRet;
									}
									break;
								case 10052:{
									// The CER listener is called if present; the action counts as
									// handled either way.
									if(m_vTztWebView.getTztWebViewCERRequestListener()!=null)
										m_vTztWebView.getTztWebViewCERRequestListener().onCreateP10(i_nCode, url, mapParams);
								}
								return true;
								case 10053:{
									if(m_vTztWebView.getTztWebViewCERRequestListener()!=null)
										m_vTztWebView.getTztWebViewCERRequestListener().onRequestCER(i_nCode, url, mapParams);
								}
								return true;
								case 10050:
									if(this.m_vTztWebView.getTztWebViewAudioListener()!=null){
										bRet=m_vTztWebView.getTztWebViewAudioListener().onOpenVideo(i_nCode, url, mapParams);
										if(bRet)
											return bRet;
									}
									break;
								case 10051:
									{
										if(this.m_vTztWebView.getTztWebViewAudioListener()!=null){
											bRet=m_vTztWebView.getTztWebViewAudioListener().onPhotograph(i_nCode, url, mapParams);
											if(bRet)
												return bRet;
										}
									}
									break;
								case 10048:
									{
										String tRegisterUrl=(String) mapParams.get("url");
										// With no url parameter, the target is read from the
										// system settings under "tztiniturlhtsc" after they are
										// reloaded.
										if(tRegisterUrl==null || tRegisterUrl.length() == 0 ){
											AppConfig config=AppConfig.getInstance();
											AppConfig.getInstance().loadSystemSetting(getContext());
											tRegisterUrl=config.getConfig("tztiniturlhtsc", 1);
										}
										// Every activity except TztInitActivity is finished before
										// MainActivity starts with the target url.
										ActivityStack.getInstance().finishActivitiesExcept(TztInitActivity.class);
										HashMap<String , Object> hMap=new HashMap<String, Object>();
										hMap.put("url", tRegisterUrl);
										ActivityStack.getInstance().startActivity(MainActivity.class,hMap,false);
									}
									break;
								case 3413:
									if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null){
										bRet = this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack(mapParams);
										if(bRet)
											return bRet;
									}
									break;
								default:
									break;
							}
					// Reached by codes that break out of the switch, unknown ones included; the
					// listener gets the code, the raw parameter string and the decoded map.
					if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null){
						bRet =this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionPageType(i_nCode, url, mapParams);
						if(bRet)
							return bRet;
					}
					 }
				bRet=true;
			}
			return bRet;
	}
	/**
	 * 只是对股票进行处理 http://stock:600000 
	 * @param url
	 * @param mapParams
	 * @return
	 */
	public boolean IsActionStock(String url,Map mapParams){
		if(url!=null&&url.length()>0&&url.startsWith("http://stock:")){
			if(url.endsWith("/")){
				url=url.substring(0, url.length()-1);						
			}
			url=url.substring("http://stock:".length(),url.length());
			int  nIndex=0;
			// An "=" past index 0 marks the query form, so "600000?a=b" gives code "600000". If
			// "=" is present but there is no "?", the code stays "" and the method returns false.
			// Without "=", the whole remainder is the code.
			nIndex=url.indexOf("=");
			String strCode="";
			if(nIndex>0){//普通模式
				nIndex=url.indexOf("?");
				if(nIndex>=0){
					strCode=url.substring(0,nIndex);
					url=url.substring(nIndex+1,url.length());
				}
			}else{
				strCode=url;
				url="";
			}
			// A slash left before "?" is dropped, so "600000/?a=b" also yields "600000".
			if(strCode.endsWith("/")){
				strCode=strCode.substring(0, strCode.length()-1);	
			}
			if(strCode!=null&&strCode.length()>0){
				if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null&&this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionStock(strCode, ""))
					return true;
				return true;
			}else
				return false;
		}else{
			return false;
		}
	}
	/**
	 * "http://tztvideo:视频地址"
	 * @param url
	 * @param mapParams
	 * @return
	 */
	public boolean   IsActionVideo(String url,Map mapParams){		
		boolean bRet=false;
		if(url!=null&&url.length()>0&&url.startsWith("http://tztvideo:")){
			if(url.endsWith("/")){
				url=url.substring(0, url.length()-1);						
			}
			url=url.substring("http://tztvideo:".length(), url.length());
			//实现视频播放事件
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			Intent  intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mimeType);
			getContext().startActivity(intent);
			bRet=true;
		}
		return bRet;
	}
	
	public Context getContext() {
		return context;
	}
    /**
     * 转化参数
     * @param i_nCode
     * @param url
     * @return
     */
	public Map onDealParamsWithAction(int i_nCode,String url){
		// Always returns a fresh map, never the caller's, and a null or empty url gives an empty
		// map. Entries come from ResourceUtils.parseGrid with the "&&" separator, and each value
		// then goes through Uri.decode, so "%2F" becomes "/".
		Map mapParams=new HashMap();
		mapParams.clear();
		if(url != null && url.length() > 0 )
		{
		   ResourceUtils.parseGrid(url,null,mapParams,"&&",true);
		}
		if(mapParams.size()>0){
			Map mapTemp=new HashMap();
			mapTemp.clear();
			Iterator iter = mapParams.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String strKey = (String) entry.getKey();
				String strValue = (String) entry.getValue();
				mapTemp.put(strKey, Uri.decode(strValue));
			}
			mapParams.clear();
			mapParams=mapTemp;
		}
	    return mapParams;
	}
	
	/**
	 * 对web的URL进行监听  ---页面上所有跳转的请求
	 * http://tel:132123123/
	 * http://action:code\
	 * http://stock:code\
	 * http://tztvideo:
	 * @param strUrl
	 */
	public void onWebClientUrlLis(String strUrl) {
		System.out.println("onWebClientUrlLis:" + strUrl);
		if(strUrl!=null&&strUrl.length()>0){
			Log.i("1", "-----strUrl-----"+strUrl);
			String url=strUrl;//
			// A root-relative path such as "/a.htm" is resolved against the local web server, so
			// the handlers and loadUrl get an absolute URL.
			if (!url.startsWith("http://") && url.startsWith("/")) {
				url = LocalWebServer.getBaseUrl() + url;
			}
			String urlLowerCase = url.toLowerCase();
			int nIndex = url.indexOf("?");
			// 需要处理页面中的params信息
			Map pParams = new HashMap();
			if (nIndex > 0) {
				// A trailing "/" is left out of the query, so "x?a=1&b=2/" parses "a=1&b=2" on
				// "&".
				String strParam = url.endsWith("/")?url.substring(nIndex + 1,
						url.length() - 1):url.substring(nIndex + 1,
						url.length() );
				ResourceUtils.parseGrid(strParam, null,
						pParams, "&", true);
			}
			//tel:132123123|http://tel:132123123
			if(!IsActionCall(url,pParams))
			//http://action:code?p_params	
			if(!IsActionPageType(url, pParams))
			//http://stock:code
			if(!IsActionStock(url, pParams))
			//http://tztvideo:url
			if(!IsActionVideo(url, pParams))
			if(!urlLowerCase.trim().equals("about:blank")){
					// Reached only when no handler above claimed the URL and it is not
					// about:blank, which is compared after lowercasing and trimming. The
					// listener's OnLoadingUrl may take the URL first.
					boolean bHandled=false;
					if(m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
						bHandled=m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoadingUrl(url, pParams);		
					if(!bHandled){
						// When not handled, an ajax URL is always loaded; any other URL is loaded
						// only when the view has a current WebView.
						if (m_vTztWebView.isUrlAjax(url)) {//--------------这个地方专门处理ajax请求
							m_vTztWebView.loadUrl(url);
						}else if(m_vTztWebView.getCurWebView()!=null){
							m_vTztWebView.loadUrl(url);
						}
					}
			}
		}
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
