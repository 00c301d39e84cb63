/*
 * Holds process-wide app configuration as a lazily created singleton: the constructor reads an
 * asset ini into a StringTable, opens either the balancing or the trade socket link, loads a saved
 * max count and view-flow keys, and probes for a class to set withProguard. setContext must be
 * called before the first getInstance, because the constructor, preference helpers and connection
 * creators use the static context. Static token and mobile-code fields are shared with
 * RequestHookCallback, which fills request parameters from them and updates tokens from replies.
 * release tears down the local server, links and instance so the next getInstance rebuilds
 * everything.
 */
package com.zalravel.tzt.android.core;

import TztNetWork.KeyValueStore;
import TztNetWork.SocketLink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalravel.tzt.android.util.FileUtil;
import com.zalravel.tzt.android.util.DeviceInfo;
import com.zalravel.tzt.android.config.IniParser;
import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.config.StringTable;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;
import com.zalravel.tzt.android.widget.localserver.RequestCallback;
import com.zalravel.tzt.android.widget.localserver.WebViewProxy;

import java.util.Vector;

public class AppConfig {
	private static AppConfig instance;
    public static DeviceInfo stationInfo;
    private static Context appContext;
    private static LocalWebServer httpServer = null;
    public static boolean enabled = true;
    public static boolean withProguard;
    /**
     * Link type codes matched against a request's "reqlinktype" parameter; quote (1) is the
     * default when the parameter is absent.
     */
    protected static int linkTypeTrade = 0;
    protected static int linkTypeQuote = 1;
    protected static int linkTypeNews = 2;
    protected static int linkTypeF10 = 3;
    protected static int linkTypeNone = -1;
    public static String gpsX = null;
    public static String gpsY = null;
    /**
     * Tokens selected by a request's tokentype (1, 2, otherwise default), refreshed from replies
     * by RequestHookCallback and reset by clearRecord.
     */
    static String defaultToken = "";
    static String token1 = "";
    static String token2 = "";
    public static String mobileCode="";
    public int maxCount;
    public static int bufferSize = 1024;
	public static int maxPending = 100;
	public int[] viewFlowKeys;
    
    /**
     * Creates the instance on first call; after release() sets it to null, the next call rereads
     * the ini and reopens links.
     */
    public static AppConfig getInstance(){
    	if(instance==null){
    		instance = new AppConfig();
    	}
    	return instance;
    }
    
	private SocketLink jyConnection;
	private SocketLink jhConnection;
	
	StringTable config = null;
	public String upVersion = "";
	public boolean showViewFlowPoint = true;
	private RequestCallback requestCallback = new RequestHookCallback(this);
	public boolean needJunHeng;
	public boolean noKillProcess;

	// 所有链接类型均使用交易链接
	SocketLink connectionFor(int linkType) {
		// jyConnection is still null here if only the balancing link was opened, since the
		// constructor opens just one of the two.
		return jyConnection;
	}
	
	@SuppressWarnings("unused")
	public AppConfig() {

		// Runs before anything else and receives appContext, so setContext must already have been
		// called.
		SignatureChecker m_sigChecker = new SignatureChecker(appContext);
		this.loadSystemSetting(appContext);
		// If the asset is missing or empty, loadSystemSetting leaves config null and these reads
		// throw NullPointerException.
		String notShowPoint = config.getText("tztNotShowViewFlowPoint", 0);
		// Flow points are shown unless the value is exactly "1"; a null entry keeps them shown.
		this.showViewFlowPoint = notShowPoint!=null && notShowPoint.equals("1")?false:true;
		// Any positive tztNeedJunHeng value selects the balancing link instead of the trade link.
		this.needJunHeng = ResourceUtils.parseIntOrDefault(config.getText("tztNeedJunHeng",0)) >0 ;
		this.upVersion = config.getText("tztUpVersion",0);
		if(this.needJunHeng)
			this.getJhConnection();
		else
			this.getJyConnection();
		this.loadMaxCount(appContext);
		this.stationInfo = new DeviceInfo(appContext);
		this.loadViewFlowKeys();
		// Only the exact string "1" sets noKillProcess; a null entry leaves it false.
		noKillProcess = "1".equals(this.getConfig("tztNokillProcess", 0));
		Log.e("record", "bKillProcess="+noKillProcess);
		
		try{
			// withProguard becomes true when the named class cannot be loaded, instantiated or
			// cast, and false when it can.
			WebViewProxy proxy = (WebViewProxy)Class.forName("com.zalravel.tzt.android.widget.a.a").newInstance();
			if (proxy==null)
				withProguard = true;
			else
				withProguard = false;
		}catch(Exception e){
			withProguard = true;
		}
		// KeyValueStore logging follows the same flag.
		KeyValueStore.setLogEnabled(withProguard);
		Log.e("record", "m_bPackageWithProguard="+withProguard);
	}

	/**
	 * Looks up key in CRLF-separated "key=value" text and returns the value up to the next "\r\n"
	 * or the end, or "-1" when item is null or nothing matches. Matching runs on a lowercased copy
	 * while the value is cut from the original, so key must be lowercase and ignoreCase has no
	 * effect. E.g. "a=1\r\nmaxcount=5" with "maxcount" matches at index 5, after "\r\n" and before
	 * "=", and returns "5".
	 */
	public static String findConfigValue(String item, String key, boolean ignoreCase) {
		int pos1;
		int pos2;
		int found;
		// 需要检测相连    否则可能出现“abbb=1111”  配置项bc读出1111
		String configStr;
		String findStr;
		String resultStr;

		resultStr = "-1";

		if (item != null) {
			configStr = item.toLowerCase();
			findStr = key;

			pos1 = 0;
			configStr.indexOf(findStr, pos1);

			while (pos1 + findStr.length() < configStr.length()) {
				found = configStr.indexOf(findStr, pos1);
				if (found < 0)
					break;
				pos1 = found + findStr.length();
				// A hit inside a longer key or one not followed by "=" is skipped and the search
				// resumes after it.
				if ((found == 0
						|| (found >= 2 && configStr.substring(found - 2, found).equals("\r\n")))
						&& configStr.substring(found + findStr.length(), found + findStr.length() + 1).equals("=")) {
					if (found >= 0) {
						pos2 = configStr.indexOf("\r\n", found);
						if (pos2 < 0)
							pos2 = configStr.length();
						if (pos2 > 0) {
							try {
								return item.substring(found + findStr.length()
										+ 1, pos2);
							} catch (Exception e) {
								return resultStr;
							}
						}
					}
					return "-1";
				}
			}
		}
		return resultStr;
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Splits on c, keeping empty pieces between separators; a final piece after the last separator
	 * is kept only if it has no CR or LF, and a trailing separator adds nothing. E.g. "1|2||3|"
	 * gives ["1", "2", "", "3"]; a null source throws NullPointerException.
	 */
	public static String[] splitBy(String source, char c) {
        Vector<Object> v = new Vector<Object>();
        int lastPos = 0;
        int pos = source.indexOf(c, 0);
        while (pos >= 0) {
            String item = source.substring(lastPos, pos);
            v.addElement(item);
            lastPos = pos + 1;
            pos = source.indexOf(c, lastPos);
        }
        if (lastPos < source.length()) {
            String item = source.substring(lastPos);
            if (item.indexOf("\r") < 0 && item.indexOf("\n") < 0) {
                v.addElement(item);
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }
	
	/**
	 * Returns defaultValue when the key is absent or parsing throws, otherwise parseIntOrDefault's
	 * result, e.g. "maxcount=20" gives 20. A stored value of exactly "-1" also yields
	 * defaultValue, since it matches the not-found marker.
	 */
	public int getIntConfig(String item,String key,int defaultValue){
		String value;
		
		value = findConfigValue(item, key, true);
		try{
			if (!value.equals("-1"))
				defaultValue = ResourceUtils.parseIntOrDefault(value);
		}catch(Exception e){} 
		
		return defaultValue;
	}
	
	public String getConfig(String key,int iType){
		return config.getText(key, iType);
	}
	
	/**
	 * 更改地址
	 * 
	 * @param address
	 */
	public void setJyAddress(String address) {
		// Creates the trade link first if needed, then replaces its address list.
		getJyConnection().setAddressList(address);
	}
	
	/**
	 * 保存设置信息
	 * 
	 * @param key
	 * @param item
	 */
	public void saveSetting(String key,String item) {
		// Writes to the private "config.cfg" preferences that getSetting reads; commit() writes
		// synchronously.
		SharedPreferences.Editor editor = appContext.getSharedPreferences("config.cfg", Context.MODE_PRIVATE).edit();
		editor.putString(key, item);
		editor.commit();
	}
	
	/**
	 * 创建均衡服务器链接
	 * 
	 * @return 均衡链接
	 */
	public SocketLink createJhConnection() {
		int port;
		// A host saved in preferences overrides the ini's tztJHHost, and an empty saved value
		// falls back to the ini; the port always comes from the ini.
		String host = this.getSetting("tztJHHost");
		if(host==null || host.length()<=0)
			host = config.getText("tztJHHost", 0);
		port = ResourceUtils.parseIntOrDefault(config.getText("tztJHPort", 0));
		return new SocketLink(appContext, host, port, 0);
	}
	
	/**
	 * 获取设置信息
	 * 
	 * @param key
	 * @return
	 */
	public String getSetting(String key) {
		// Missing keys read as an empty string, which the connection creators treat as unset.
		SharedPreferences settings = appContext.getSharedPreferences("config.cfg", Context.MODE_PRIVATE);
		// 读取存储的信息
		return settings.getString(key, "");
	}
	
	/**
	 * 读取系统设置文件
	 * 
	 * @param context
	 * @return
	 */
	public boolean loadSystemSetting(Context context){
		try {
			// Returns false only when readAsset yields null or no bytes, in which case config is
			// not created; any exception, including one from readAsset, is swallowed and reports
			// true.
			byte[] bBuffer = ResourceUtils.readAsset(context,"tzt_SystermSetting_kh.ini");
			if (bBuffer == null || bBuffer.length <= 0) {
				return false;
			}

			IniParser ini = new IniParser(bBuffer,0,bBuffer.length,"GBK");
			// An existing table is reused, so a reload overwrites each section field in place.
			if (config == null)
				config = new StringTable();
			config.labels = ini.getSection("systemsetting");
			config.hints = ini.getSection("sys_gridorlist");
			config.captions = ini.getSection("sys_toolbar_menu_fundtrade");
			config.messages = ini.getSection("sys_toolbar_menu_other");			
			config.descriptions = ini.getSection("sys_toolbar_menu_more");
			config.tooltips = ini.getSection("sys_toolbar_menu_rzrqtrade");
			config.errors = ini.getSection("sys_toolbar_menu_stocktrade");	
			config.urls = ini.getSection("sys_trendortech");			
			config.titles = ini.getSection("sys_hrefurl");
			config.notes = ini.getSection("sys_toolbar_menu_futures");
			
			return true;
		}catch(Exception e) {}	
		
		return true;
	}
	
	/**
	 * 创建交易链接
	 * 
	 * @return 交易链接
	 */
	public SocketLink createJyConnection() {
		int port;
		// Same preference-over-ini host lookup as createJhConnection, using the trade host and
		// port keys.
		String host = this.getSetting("tztJyHost");
		if(host==null || host.length()<=0)
			host = config.getText("tztJyHost", 0);
		port = ResourceUtils.parseIntOrDefault(config.getText("tztJyPort", 0));
		return new SocketLink(appContext, host, port, 0);
	}
	
	public void loadMaxCount(Context context){
		try{
			// Reads the same FileUtil store (8) that saveMaxCount writes; an empty store leaves
			// maxCount at 0, while text without a maxcount entry sets it to -1.
			FileUtil pfile = new FileUtil(context, 8, false);
			byte[] bBuffer = pfile.read();
			pfile.close();
			if (bBuffer == null || bBuffer.length <= 0)
				return;
			String item = new String(bBuffer);
			if (item == null || item.equals(""))
				return;
			maxCount = getIntConfig(item,"maxcount",-1);
		}catch(Exception e){}		
	}
	
	/**
	 * 获取交易链接
	 * 
	 * @return jyConnection
	 */
	public SocketLink getJyConnection() {
		if(jyConnection == null){
			jyConnection = this.createJyConnection();
		}
		return jyConnection;
	}
	
	/**
	 * 获取均衡链接
	 * 
	 * @return jhConnection
	 */
	public SocketLink getJhConnection() {
		// closeJhConnection nulls this field, so the next call opens a new balancing link.
		if(jhConnection == null){
			jhConnection = this.createJhConnection();
		}
		return jhConnection;
	}
	
	public void closeJhConnection(){
		// Requires an open balancing link; jhConnection must be non-null here.
		jhConnection.quit(appContext);
		jhConnection = null;
	}
	
	public void startHttpServer (){
		Log.i("Ajax", "onInitHttpServer");
		try {
			// Registers requestCallback as the server's listener; on failure the trace is only
			// printed and httpServer may stay null.
			httpServer = new LocalWebServer(appContext, null, withProguard);
			httpServer.setListener(requestCallback);
			httpServer.start();
		} catch (Exception e) {  
        	System.out.println(android.util.Log.getStackTraceString(e));   
        }
	}
	
	/**
     * 获取本地服务器对象
     * @return 服务器对象
     */
    public LocalWebServer getHttpServer(){
    	return httpServer;
    }
    
    public StringTable getSystemConfig(){
    	return config;
    }
    
    /**
     * 清除本次开户记下的数据：本地服务器保存的键值、手机号和令牌
     */
    public void clearRecord() {
    	if (httpServer != null)
    		httpServer.clearSavedValues();
    	mobileCode = "";
    	defaultToken = "";
    	token1 = "";
    	token2 = "";
    }
    
    /**
     * 退出前释放：清除记录，停止本地服务器，关闭交易和均衡链接；之后getInstance重新创建
     */
    public void release() {
    	clearRecord();
    	if (httpServer != null)
    		httpServer.stop();
    	httpServer = null;
    	if (jyConnection != null)
    		jyConnection.quit(appContext);
    	if (jhConnection != null)
    		jhConnection.quit(appContext);
    	// With the instance cleared, the next getInstance reruns the constructor and opens fresh
    	// links.
    	instance = null;
    }
    
    //保存最大计数
    public void saveMaxCount() {
		// If opening the store throws, pfile stays null and the write below fails into the logged
		// catch.
		FileUtil pfile = null;
		try {
			pfile = new FileUtil(appContext, 8, true);
		} catch (Exception e) {
		}
		String message = "";
		// Written as a "maxcount=N\r\n" line so loadMaxCount's lookup finds it at the start of the
		// text, e.g. 20 gives "maxcount=20\r\n".
		message = message + "maxcount=" + maxCount + "\r\n";
		try {
			pfile.write(message.getBytes());
			pfile.close();
		} catch (Exception e) {
			Log.e("error", android.util.Log.getStackTraceString(e));
		}
	}
    
	@SuppressWarnings("static-access")
	public void loadViewFlowKeys() {
		String[] keyStrs = null;
		try {
			String key = config.getText("tztViewFlowKey", 0);
			// Keys are '|'-separated numbers, e.g. "1|5|9" gives {1, 5, 9} and "" gives an empty
			// array; a non-number sets viewFlowKeys to null, while a null entry throws
			// NullPointerException out of this method.
			keyStrs = AppConfig.splitBy(key, '|');
			if (keyStrs == null || keyStrs.length <= 0){
				viewFlowKeys = new int[0];
				return;
			}
			viewFlowKeys = new int[keyStrs.length];
			for (int i = 0; i < keyStrs.length; i++)
				viewFlowKeys[i] = Integer.parseInt(keyStrs[i]);
		} catch (NumberFormatException e) {
			viewFlowKeys = null;
		}
	}
}
