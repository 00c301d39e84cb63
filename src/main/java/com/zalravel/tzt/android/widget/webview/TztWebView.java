/*
 * Shows one WebView at a time inside a vertical layout and keeps a stack of visited URLs (query
 * removed) next to a map from each such URL to its WebView, so going back can show an earlier
 * WebView again instead of reloading it. loadUrl routes each address. Relative paths get the local
 * server's base URL, URLs that TztWebViewDealUrlData claims as actions stop there, http and asset
 * URLs get a fresh WebView from newWebView, and anything else loads into the current one. goBack
 * first uses the shown WebView's own history and only then pops the stack. The listener fields are
 * set by callers and exposed through getters.
 */
package com.zalravel.tzt.android.widget.webview;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;
import com.zalravel.tzt.android.widget.localserver.WebViewProxy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TztWebView extends LinearLayout {
	
	//当前实例
	private Context pContext;
	  
	//http请求
	private TztWebViewDealUrlData pTztWebViewDealUrlData;      //http数据处理
	private TztWebViewProgressListener pTztWebViewProgressListener;     //http进度监听
	private TztWebViewJavaScriptCallBack pTztWebViewJavaScriptCallBack; //java向js请求返回回调
	private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener; //http访问时监听建立
	private TztWebViewRequestListener pTztWebViewRequestListener;        //发送、登录处理接口
	private TztWebViewAudioListener pTztWebViewAudioListener;            //拍照、视频等处理接口
	private TztWebViewCERRequestListener pTztWebViewCERRequestListener;  //证书操作监听
	// 本地web服务器
	protected LocalWebServer pAjaxEngine;
	//访问过的url
	private LinkedList m_AyWebViewWithUrl = new LinkedList();
	/**
	 * Keyed by the URL with its query removed, the same form stored in m_AyWebViewWithUrl, whose
	 * last entry names the page on screen. newWebView puts entries, and they are removed whenever
	 * the matching list entry is popped.
	 */
	private  Map m_AyWebViewList = new HashMap();
	/**
	 * Script run by GoBackOnLoad(). setGoBackOnLoadMethod may replace it, and each run resets it
	 * to this default.
	 */
	private String _DefGoBackOnLoadMethod = "GoBackOnLoad();";
	
	/**
	 * Both constructors start with an empty history and build the URL helper with this view, so
	 * the helper can call back into it.
	 */
	public TztWebView(Context context) {
		super(context);
		this.pContext = context;
		this.m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		this.setOrientation(LinearLayout.VERTICAL);
		
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(this.getContext(),this);
	}

	/**
	 * Unlike the one-argument constructor, this one does not set vertical orientation, so the XML
	 * attributes decide it.
	 */
	public TztWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(this.getContext(),this);
	}
	
	/**
	 * 返回到某一页面，调用这个方法，最好使用GoBackOnLoad 方法指定当前页面返回到的页面
	 */
	public void GoBackOnLoad(){
		// Uses the stored method, which getTitle may have replaced with the value the page
		// returned.
		GoBackOnLoad(getGoBackOnLoadMethod());
	}
	public void GoBackOnLoad(String sGoBackOnLoadMethod){
		// A null or empty method falls back to the default, so the page always receives some call.
		if(sGoBackOnLoadMethod == null || sGoBackOnLoadMethod.length() <= 0)
		{
			sGoBackOnLoadMethod = "GoBackOnLoad();";
		}
		//页面跳转时执行JS
		if (this.getCurWebView() != null)
		{
			/* 页面跳转时执行js*/
			this.getCurWebView().loadUrl("javascript:"+ sGoBackOnLoadMethod);
			// The return hook is followed by LoginOnLoad on the same page. Resetting the method
			// afterwards means a method set by the page is used for one return only.
			this.getCurWebView().loadUrl("javascript:LoginOnLoad();");
			setGoBackOnLoadMethod("GoBackOnLoad();");
		}
	}
	
	/**
	 * Pushes a page onto the history stack. A URL already in the stack moves to the top instead of
	 * appearing twice.
	 */
	public boolean addRecentUrl(String sUri)
	{
		
		if (m_AyWebViewWithUrl == null)
		{
			m_AyWebViewWithUrl = new LinkedList();
			m_AyWebViewWithUrl.clear();
		}
		
		if(sUri.indexOf("?")>0)
		{
			sUri = sUri.substring(0, sUri.indexOf("?"));
		}
		
		if (m_AyWebViewWithUrl.size() <= 0)
		{
			//第一个直接放到末尾
			m_AyWebViewWithUrl.addLast(sUri);
			return true;
		}
		else if (m_AyWebViewWithUrl.indexOf(sUri) < 0)
		{
			//不在列表中，加到末尾
			m_AyWebViewWithUrl.addLast(sUri);
			return true;
		}
		else
		{
			//移到末尾，新建的WebView取代旧的
			m_AyWebViewWithUrl.remove(sUri);
			m_AyWebViewWithUrl.addLast(sUri);
			m_AyWebViewList.remove(sUri);
			return true;
		}
	}
	
	/**
	 * True when the shown WebView has history of its own or at least two pages are stacked,
	 * matching the two paths goBack can take.
	 */
	public boolean canGoBack() {
		return (this.getCurWebView() != null && this.getCurWebView().canGoBack()) 
				|| m_AyWebViewWithUrl.size() > 1;
	}
	
	/**
	 * Drops the top page and its cached WebView. If any cached views remain, it shows the one for
	 * the new top URL.
	 */
	public void closeCurrWebView()
	{
		if(m_AyWebViewWithUrl.size() > 0)
		{
			String sUrl = (String)m_AyWebViewWithUrl.getLast();
			m_AyWebViewWithUrl.remove(sUrl);
			m_AyWebViewList.remove(sUrl);
			if(m_AyWebViewList.size() > 0)
			{
				this.removeAllViews();
				sUrl = (String)m_AyWebViewWithUrl.getLast();
				this.addView((View)m_AyWebViewList.get(sUrl));
			}
		}
	}
	
	/**
	 * 将页面滚到顶部
	 */
	public void doHttpServerScrollToTop()
	{
		if (getCurWebView() != null)
		{
			getCurWebView().scrollTo(0, 0);
		}
	}

	/**执行ＪＳ获取内容
	 * @param sContentFunc 内容对应的ＪＳ函数名称
	 * @param xTztWebViewJavaScriptCallBack 执行回调函数
	 */
	public void getContent(String sContentFunc,TztWebViewJavaScriptCallBack xTztWebViewJavaScriptCallBack)
	{
		if (getCurWebView() != null)
		{
			pTztWebViewJavaScriptCallBack = xTztWebViewJavaScriptCallBack;
			// Calls the MyWebView interface, which newWebView adds only for local-server pages.
			// The callback is kept so it can be fetched through getTztWebViewJavaScriptCallBack
			// when the page answers.
			String sContentValue = "window.MyWebView.getContent("+sContentFunc+");";
			getCurWebView().loadUrl("javascript:"+sContentValue);
		}
	}
	
	/**获取当前显示的WEBVIEW
	 */
	public WebView getCurWebView()
	{
		if (this.getChildCount() > 0)
		{
			// Only the first child counts. Callers clear the children with removeAllViews before
			// adding a WebView, so normally there is just one.
			return (WebView)this.getChildAt(0);
		}
		else
			return null;
	}
	
	/**得到当前联网状态 1：代理联网 2 .WIFI联网
	 * @return
	 */
	public int getCurrNetState(){
		// Returns 2 when Wi-Fi is switched on and connected, or when airplane mode is on.
		// Otherwise it returns 1 if a default proxy host and port are set, and 2 if not.
		int iState = 0;

		boolean bWiFi = false;
		
		if (Settings.System.getInt(pContext.getContentResolver(), 
		         Settings.System.WIFI_ON, 0) == 1) 
		{
			ConnectivityManager conn = (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
	        NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
	        
	        if (info != null)
	        {
	        	if(info.getState()==NetworkInfo.State.CONNECTED){
		        	iState = 2;
		        	bWiFi = true;
		        }
	        }
		}	
		// Airplane mode is handled like Wi-Fi, so the proxy settings are not checked.
		if (!bWiFi && Settings.System.getInt(pContext.getContentResolver(), 
		         Settings.System.AIRPLANE_MODE_ON, 0) == 1) 
		{
			bWiFi = true;
			iState = 2;
		}
		
	    if (!bWiFi)
	    {
	    	// For example, a default host with port 80 gives 1, while no host, or port -1, gives
	    	// 2.
	    	if (Proxy.getDefaultHost() == null
	    			|| Proxy.getDefaultPort() == -1)
	    	{
	    		iState = 2;
	    	}
	    	else
	    		iState = 1;
	    }
	    return iState;
	}
	
	/**得到当前窗口的TAG
	 * @return
	 */
	public String getCurrWebTag()
	{
		// The tag is set to the last non-javascript URL by the loadUrl override in newWebView. A
		// view without a tag throws on toString, and the catch turns that into "".
		String sRet = "";
		try{
			if (getCurWebView() == null){
				sRet = "";
			}
			else{
				sRet = getCurWebView().getTag().toString();
			}
		}catch(Exception ex){
			sRet = "";
		}
		return sRet;
	}
	
	public String getGoBackOnLoadMethod(){
		return _DefGoBackOnLoadMethod;
	}
	
	/**
     * @return The title for the current top window, or the empty string if
     *         there is no current window.
     */
	public String getTitle()
	{
		// Also asks the page for the value of its element with id GoBackOnLoad, and the callback
		// stores it as the next return method. The callback fires only when the page answers, so
		// the stored method may change after this method returns.
		getContent("document.getElementById(\"GoBackOnLoad\").value",new TztWebViewJavaScriptCallBack(){
			@Override
			public void OnCallBack(Object obj) {
				String sFunc = (String)obj;
				setGoBackOnLoadMethod(sFunc);
			}});
		
		if (getCurWebView() != null)
		{
			return getCurWebView().getTitle();
		}
		else
			return "";
	}
	
	/**获取tztwebview拍照，视频回调接口
	 * @return
	 */
	public TztWebViewAudioListener getTztWebViewAudioListener() {
		return pTztWebViewAudioListener;
	}

	/**获取证书操作监听器
	 * @return
	 */
	public TztWebViewCERRequestListener getTztWebViewCERRequestListener() {
		return pTztWebViewCERRequestListener;
	}

	/**获取webview注册的url监听回调
	 * @return
	 */
	public TztWebViewClientUrlDealListener getTztWebViewClientUrlDealListener() {
		return pTztWebViewClientUrlDealListener;
	}

	/**使用tztwebview特有的链接格式对url进行处理
	 * @return
	 */
	public TztWebViewDealUrlData getTztWebViewDealUrlData()
	{
		return pTztWebViewDealUrlData;
	}
	
	public TztWebViewJavaScriptCallBack getTztWebViewJavaScriptCallBack() {
		return pTztWebViewJavaScriptCallBack;
	}

	/**获取进度事件回调
	 * @return
	 */
	public TztWebViewProgressListener getTztWebViewProgressListener() {
		return pTztWebViewProgressListener;
	}
	
	/**获取发送消息接口
	 * @return
	 */
	public TztWebViewRequestListener getTztWebViewRequestListener() {
		return pTztWebViewRequestListener;
	}

	public String getUrl()
	{
		if (getCurWebView() != null)
		{
			return getCurWebView().getUrl();
		}
		return "";
	}
	
	/**
	 * Steps back inside the shown WebView when it has history. Otherwise it pops the top page and
	 * shows the cached WebView of the page beneath it. When the stack empties, the URL-deal
	 * listener is told to finish the view instead.
	 */
	public void goBack() {
		
		if (getCurWebView() != null && getCurWebView().canGoBack())
		{
			getCurWebView().goBack();
		}else
		{
			this.removeAllViews();
			
			if(m_AyWebViewWithUrl.size() > 0)
			{
				String sUrl = (String)m_AyWebViewWithUrl.getLast();
				m_AyWebViewWithUrl.remove(sUrl);
				m_AyWebViewList.remove(sUrl);
				if(m_AyWebViewWithUrl.size() <= 0)
				{
					if(this.getTztWebViewClientUrlDealListener()!=null)
						this.getTztWebViewClientUrlDealListener().OnFinishCurrentView();
				}
				else
				{
					sUrl = (String)m_AyWebViewWithUrl.getLast();
				
					WebView wView = (WebView)m_AyWebViewList.get(sUrl);
					if(wView!=null)
					{
						getCurrNetState();
						this.addView(wView);
					}	
				}
			}
		}
		
        // Pages served from the local address get the return hook, so they can refresh state after
        // a back step.
        if (getCurWebView() != null && getCurWebView().getUrl().startsWith("http://127.0.0.1"))
        {
        	//返回到某一个页面
        	GoBackOnLoad();
        }
        
        // Whichever page ends up visible is shown from the top.
        if (getCurWebView() != null)
        	getCurWebView().scrollTo(0, 0);
	}
	
	public boolean isUrlAjax(String sURL)
	{
		boolean bAjax = false;
		
		if (sURL != null && sURL.length() > 0)
		{
			String sBaseUrl = LocalWebServer.getBaseUrl();
			int iSpt = sBaseUrl.indexOf(":","http://".length());
			if (iSpt > 0)
			{
				sBaseUrl = sBaseUrl.substring(0,iSpt);
			}
			if( sURL.toLowerCase().startsWith(sBaseUrl)
					|| sURL.toLowerCase().startsWith("127.0.0.1")
					|| sURL.toLowerCase().startsWith("/"))
				bAjax = true;
		}
		
		return bAjax;
	}
	
	/**
	 * Routes a URL either to the action handler, to a new WebView, or into the current WebView.
	 */
	public void loadUrl(String sURL)
    {
		if (sURL != null && sURL.length() > 0)
		{
			System.out.println("loadurl: "+ sURL);
			// A relative path such as "/a.htm" becomes base URL + "/a.htm". The proxy branch is
			// then skipped for it.
			if (!sURL.startsWith("http://") && sURL.startsWith("/"))
			{
				sURL = LocalWebServer.getBaseUrl()+sURL;
			}
			else if (getCurrNetState() == 1 && getCurWebView() != null)
			{
				if (sURL.startsWith("http://127.0.0.1"))
				{
					WebViewProxy.setProxy(getCurWebView(), "127.0.0.1", LocalWebServer.port);
				}
				else
					WebViewProxy.setProxy(getCurWebView(), "", 0);
			}
			//解析URL参数
			String sTmpUrl = sURL.toLowerCase();
			// The query after '?' has any trailing '/' dropped and is parsed with "&&" as
			// separator. For example, "p?a=1&&b=2/" passes "a=1&&b=2".
			int iStart = sURL.indexOf("?");
			HashMap pMap = new HashMap();
			if(iStart>0){
				iStart++;
				String sParam = sURL;
				if(sParam.endsWith("/"))
					sParam = sParam.substring(iStart,sParam.length()-1);
				else
					sParam = sParam.substring(iStart,sParam.length());
				ResourceUtils.parseGrid(sParam, null, pMap, "&&", true);
			}
			// If the helper treats the lower-cased URL and its parameters as an action page,
			// nothing is loaded here.
			boolean bProcess = this.getTztWebViewDealUrlData().IsActionPageType(sTmpUrl,pMap);
			
			if(bProcess)
			{
				return;
			}
		
			// http and bundled-asset URLs each get a new WebView in place of the shown one. Other
			// schemes, such as javascript:, run in the current view.
			if (sURL.startsWith("http://") || sURL.startsWith("file:///android_asset/"))
			{
				this.removeAllViews();
				
				// The fixed local address is rewritten onto the current base URL, so the cache key
				// matches pages opened through relative paths.
				if (sURL.startsWith("http://127.0.0.1:8888"))
				{
					sURL = LocalWebServer.getBaseUrl()+sURL.substring("http://127.0.0.1:8888".length(), sURL.length());
				}
				if (addRecentUrl(sURL))
				{
					// 第一次询问创建
					this.addView(newWebView(sURL));
				}
				else
				{
					popWebViewWithUrl(sURL);
				}
			}
			else
			{
				if(this.getCurWebView()!=null)
					this.getCurWebView().loadUrl(sURL);
			}
			
			// Local-server pages give the server this view, so the server can reach it.
			if (sURL.startsWith("http://127.0.0.1"))
			{
				if (pAjaxEngine != null)	{
					pAjaxEngine.setWebView(this);
				}
			}
		}
    }

	/**
	 * Builds and configures a WebView for the URL, caches it under the query-less URL and starts
	 * loading it. The caller adds it to the layout.
	 */
	public WebView newWebView(final String sURL)
	{
		// The override records each non-javascript URL as the view's tag, which getCurrWebTag
		// reads back.
		WebView wView = new WebView(this.getContext()){
			
			@Override
			public void loadUrl(String url) {
				if (url != null && url.length() > 0)
				{
					String sTmpUrl = url.toLowerCase();
					if(!sTmpUrl.startsWith("javascript"))
					{
						this.setTag(url);
					}
				}
				super.loadUrl(url);
			}
		};
		wView.setDownloadListener(new TztWebViewDownLoadListener(this.getContext())); 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		lp.weight = 1;
		wView.setScrollbarFadingEnabled(false);
		
		wView.setLayoutParams(lp);
		wView.setVerticalScrollBarEnabled(false);
 
		
		wView.getSettings().setJavaScriptEnabled(true);
		
		 //添加js交互接口类，并起别名MyWebView（只给本地服务器上的页面）
		if (sURL.startsWith(LocalWebServer.getBaseUrl() + "/"))
			wView.addJavascriptInterface(new TztWebViewJavaScript(this), "MyWebView"); 
		
		wView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wView.requestFocusFromTouch();
		wView.requestFocus();
		wView.setWebChromeClient(new TztWebViewChromeListener(null,wView));
		wView.setWebViewClient(new TztWebViewClientListener(this));
		wView.setBackgroundColor(Color.WHITE);
		wView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		wView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction())
	               {
	                   case MotionEvent.ACTION_DOWN:
	                       if (!view.hasFocus())
	                       {
	                           view.requestFocus();
	                       }
	                       break;
	                   case MotionEvent.ACTION_UP:
	                       if (!view.hasFocus())
	                       {
	                           view.requestFocus();
	                       }
	                       break;	                   
	               }
	               return false;

			}});
		
		if (m_AyWebViewList == null)
		{
			m_AyWebViewList = new HashMap();
			m_AyWebViewList.clear();
		}
		
		String sUri = sURL;
		if(sUri.indexOf("?")>0)
		{
			sUri = sUri.substring(0, sUri.indexOf("?"));
		}
		
		// An existing entry is kept. addRecentUrl removes the old entry first when a URL is opened
		// again.
		if (m_AyWebViewList.get(sUri) == null && 
				(sUri != null && sUri.length() > 0))
		{
			m_AyWebViewList.put(sUri,wView);
		}
		
		// Local and relative URLs are proxied through the local server, and all others have the
		// proxy cleared.
		if (this.isUrlAjax(sURL))
		{
			WebViewProxy.setProxy(wView, "127.0.0.1", LocalWebServer.port);
		}
		else
			WebViewProxy.setProxy(wView, "", 0);
		
		// On a proxy connection the first load is posted to the view's message queue instead of
		// starting at once.
		if (getCurrNetState() == 1)
		{
			if (this.isUrlAjax(sURL))
			{
				WebViewProxy.setProxy(wView, "127.0.0.1", LocalWebServer.port);
			}
			else
				WebViewProxy.setProxy(wView, "", 0);
			// Make sure we already in the UI Thread.
			wView.post(new Runnable(){

				@Override
				public void run() {
					wView.loadUrl(sURL);
				}});
		}
		else
			wView.loadUrl(sURL);
		
		return wView;
	}
	/**
	 * Moves an already stacked URL to the top and shows its cached WebView. An entry at index 0 is
	 * left alone because of the "> 0" test.
	 */
	public void popWebViewWithUrl(String sURL)
	{
		if ((m_AyWebViewList.size() > 0)&& 
			    (m_AyWebViewWithUrl.size() > 0) && 
                (m_AyWebViewWithUrl.indexOf(sURL) > 0))
        {
			m_AyWebViewWithUrl.remove(sURL);
			m_AyWebViewWithUrl.addLast(sURL);
			WebView wView = (WebView)m_AyWebViewList.get(m_AyWebViewWithUrl.getLast());
			if (wView != null)
			{
				this.addView(wView);
			}	
        }
	}
	
	/**
	 * Rebuilds the current page in a fresh WebView. The top entry and its cached view are dropped,
	 * and a random=<current millis> parameter forces a new request. For example, "p?a=1" becomes
	 * "p?a=1&random=<millis>".
	 */
	public void reload() {
		if(getCurWebView()!=null){
			String sTmpUrl = getCurWebView().getUrl();
			if(sTmpUrl!=null && sTmpUrl.length()>0){
				this.removeAllViews();
				
				if(m_AyWebViewWithUrl.size()>0){
					String sUrl = (String)m_AyWebViewWithUrl.getLast();
					m_AyWebViewWithUrl.remove(sUrl);
					m_AyWebViewList.remove(sUrl);
				}
				
				if(sTmpUrl.indexOf("?")>0)
					sTmpUrl += "&random="+System.currentTimeMillis();
				else
					sTmpUrl += "?random="+System.currentTimeMillis();
				
				// Going through loadUrl pushes the URL again and creates the new WebView.
				loadUrl(sTmpUrl);
			}
			else
				getCurWebView().reload();
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		if(this.getCurWebView()!=null)
			this.getCurWebView().setBackgroundColor(color);
	}
	
	public void setGoBackOnLoadMethod(String sGoBackOnLoadMethod){
		// Null or empty values are ignored, so the stored method is never blank.
		if(sGoBackOnLoadMethod!=null && sGoBackOnLoadMethod.length()>0){
			_DefGoBackOnLoadMethod = sGoBackOnLoadMethod;
		}
	}
	
	/**添加客户端摄像，录音，摄像监听器实例
	 * @param pTztWebViewAudioListener
	 */
	public void setTztWebViewAudioListener(
			TztWebViewAudioListener pTztWebViewAudioListener) {
		this.pTztWebViewAudioListener = pTztWebViewAudioListener;
	}

	/**添加服务器和客户端证书监听器
	 * @param pTztWebViewCERRequestListener
	 */
	public void setTztWebViewCERRequestListener(
			TztWebViewCERRequestListener pTztWebViewCERRequestListener) {
		this.pTztWebViewCERRequestListener = pTztWebViewCERRequestListener;
	}

	/**设置home显示的url监听器实例
	 * @param pTztWebViewClientUrlDealListener
	 */
	public void setTztWebViewClientUrlDealListener(
			TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener) {
		this.pTztWebViewClientUrlDealListener = pTztWebViewClientUrlDealListener;
	}



	/**添加进度条监听
	 * @param pTztWebViewProgressListener
	 */
	public void setTztWebViewProgressListener(
			TztWebViewProgressListener pTztWebViewProgressListener) {
		this.pTztWebViewProgressListener = pTztWebViewProgressListener;
	}

	/**添加消息发送Json接口
	 * @param pTztWebViewRequestListener
	 */
	public void setTztWebViewRequestListener(
			TztWebViewRequestListener pTztWebViewRequestListener) {
		this.pTztWebViewRequestListener = pTztWebViewRequestListener;
	}

	/**
	 * Pages loaded from the local address later receive this view through the server.
	 */
	public void setWebServer(LocalWebServer pAjaxEngine) {
		this.pAjaxEngine = pAjaxEngine;
	}

	/**
	 * Only the WebView on screen changes. Cached pages keep their size until they are shown and
	 * set again.
	 */
	public void setWebTextSize(WebSettings.TextSize tSize)
	{
		if (getCurWebView() != null)
		{
			getCurWebView().getSettings().setTextSize(tSize);
		}
	}
}
