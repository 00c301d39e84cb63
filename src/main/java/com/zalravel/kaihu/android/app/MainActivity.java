/*
 * Runs the account-opening web flow in a TztWebView and links it to native features: photo capture
 * and gallery picks, certificate download, signing, key-value storage and back navigation.
 * onCreate builds the title bar and then the web view. The web view's listeners send page events
 * back into this activity. Photo launches record their save path in photoPath. onActivityResult
 * handles request codes 100 to 103: it stores the image at targetPath or switches pages, then
 * reloads nextUrl so the page can continue. Fields such as nextUrl, targetPath, isEnd, pkcs and
 * fromIntent carry state between the page, the launched screens and their results.
 */
package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.InfosecAndroidSecurity;

import com.zalravel.tzt.android.app.Activity10061ProgressListener;
import com.zalravel.tzt.android.app.ActivityStack;
import com.zalravel.tzt.android.app.BaseActivity;
import com.zalravel.tzt.android.app.BaseTitleBar;
import com.zalravel.tzt.android.app.TztSelfPhoto;
import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;
import com.zalravel.tzt.android.widget.title.TitleBarLeftListener;
import com.zalravel.tzt.android.widget.title.TitleBarRightListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewAudioListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewCERRequestListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewRequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Each listener is built with this activity as its context, and initWebView hands them to the
     * web view. Field initialisation creates them before onCreate can reach that call.
     */
    private TztWebViewClientUrlDealListener urlDealListener = new WebViewUrlListener(this);
    private TztWebViewProgressListener progressListener = new Activity10061ProgressListener(this);
    TztWebViewRequestListener requestListener = new CertRequestListener(this);
    private TztWebViewAudioListener audioListener = new MediaActionListener(this);
    
	/**
	 * Static so getReceiver can return the receiver made by the latest onCreate. It is null until
	 * the first onCreate and is replaced on each one.
	 */
	private static BroadcastReceiver receiver;
	
	final String password = "123456";
    private String tag = "";
    LinearLayout mainLayout;
    private String photoPath;
    private String startTime = String.valueOf(System.currentTimeMillis());

    /**
     * Preference key whose stored value getSignInfo passes to DetachedSign as the key-store
     * password.
     */
    final String keyStorePwdKey = "KeyStorePwd";
    /**
     * Page that is loaded after a photo is saved or after a 102 result changes the step. It is
     * first set from the "url" intent extra, and launchCardPhoto passes it as "card".
     */
    protected String nextUrl;
    protected String isEnd;
    int state = -1;
    /**
     * Set from the "fromintent" extra in onCreate, so it may become null. confirmExit compares it
     * with "TztInitActivity", and onCreate skips startLoadingOnce when it is non-empty.
     */
    String fromIntent = "";
    /**
     * Destination, relative to the app files directory, where onActivityResult stores each
     * captured or picked image through copyFile or saveBitmap.
     */
    String targetPath;
    
    /**
     * Reset to two true values when a 102 result returns to the configured home URL.
     */
    boolean []stepFlags = new boolean[]{true, true};
    
    String certKey;
    /**
     * Inserted as the PKCS value of the JSON that submitCert sends.
     */
    String pkcs;
    public boolean checked; 
    
    Button backButton = null;
    
    /**
     * Filled from the "jzr" and "khsp" extras of a 102 result, and logged by submitCert.
     */
    String agentName = "";
    String roomNo = "";
    
    public TztWebViewCERRequestListener cerRequestListener = new CerRequestListener(this);
    
    private TitleBarLeftListener titleLeftListener = new BackNavListener(this);
    
    private TitleBarRightListener titleRightListener = new NewsTitleListener(this);
    
    Runnable initTask = new UrlLoadTask(this);
    
    /**
     * Posted with runOnUiThread after a 102 result sets a new nextUrl.
     */
    Runnable reloadTask = new ReloadTask(this);
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A height of WRAP_CONTENT with weight 1 lets the web view take the space left under the title
     * bar. addTitleBar must run first so the bar is added above it.
     */
    private void initWebView(LinearLayout mainLayout) {
        int w = LinearLayout.LayoutParams.FILL_PARENT;
        int h = LinearLayout.LayoutParams.WRAP_CONTENT;
        webView = new TztWebView(mainLayout.getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.weight = 1.0F;
        webView.setLayoutParams(lp);
        
        webView.setTztWebViewClientUrlDealListener(urlDealListener);
        webView.setTztWebViewProgressListener(progressListener);
        webView.setTztWebViewRequestListener(requestListener);
        webView.setTztWebViewAudioListener(audioListener);
        webView.setTztWebViewCERRequestListener(cerRequestListener);
        
        webView.setWebServer(ajaxRecord.getHttpServer());

        // A missing or empty "url" extra falls back to the "tztiniturlhtsc" home page, the same
        // page that confirmExit treats as home.
        nextUrl = getIntent().getStringExtra("url");
        if (nextUrl != null && nextUrl.length() > 0) {
            webView.loadUrl(nextUrl);
        } else {
            webView.loadUrl(ajaxRecord.getConfig("tztiniturlhtsc", 1));
        }

        webView.setBackgroundColor(0xFF383838);
        mainLayout.addView(webView);
    }

    public static BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * 启动自拍照界面，返回照片保存路径
     */
    @Override
    public String launchSelfPhoto(int type, String path) {
        // The camera type is 1 for type 3 and 0 otherwise, and the request code is 101 for type 3
        // and 100 otherwise. Without mounted external storage the map stays empty and "" is
        // returned, so onActivityResult then reads the image from the result intent instead of
        // photoPath.
        HashMap<String, String> map = new HashMap<String, String>();
        String savePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = getPhotoSavePath();
            map.put("savepath", savePath);
            map.put("cameratype", String.valueOf(type == 3 ? 1 : 0));
            map.put("gettype", photoType);
            map.put("isend", this.isEnd);
        } else {
            savePath = "";
        }
        System.gc();
        ActivityStack stack = ActivityStack.getInstance();
        int requestCode = type == 3 ? 101 : 100;
        stack.startActivityForResult(TztHxSelfPhoto.class, map, true, requestCode);
        return savePath;
    }
    
    /**
     * Reads from the private preferences file named after the package plus ".pwd", the same file
     * storeValue writes. A missing key yields "".
     */
    public String getStoredValue(String key) {

        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".pwd", BaseActivity.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
    
    @Override
    public void confirmExit() {

        // Three outcomes are possible. On a non-local page with history the web view steps back.
        // On the home page the activity leaves. On any other page the user is asked before going
        // home.
        if (webView == null || webView.getCurWebView() == null) {
            return;
        }

        // Any exception here, such as a null URL reaching toLowerCase, is swallowed and control
        // falls through to the home-page check.
        try {
            String url = webView.getCurWebView().getUrl().toLowerCase();
            ajaxRecord.getHttpServer();
            // 非本地网页且可以后退时，后退到上一网页
            if (!url.startsWith(LocalWebServer.getBaseUrl()) && webView.canGoBack()) {
                webView.goBack();
                showTip(webView.getTitle());
                return;
            }
        } catch (Exception e) {

        }

        String homeUrl = ajaxRecord.getConfig("tztiniturlhtsc", 1);
        
        if (homeUrl.startsWith("http://127.0.0.1:8888")) {
            homeUrl = LocalWebServer.getBaseUrl() + homeUrl.substring("http://127.0.0.1:8888".length(), homeUrl.length());
        }

        String decodedUrl = "";
        try {

            // Decoding lets a percent-encoded current URL still equal the plain home URL. If
            // decoding leaves "", the raw URL is compared instead.
            decodedUrl = URLDecoder.decode(this.webView.getCurWebView().getUrl(), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        if (homeUrl.equals(decodedUrl.isEmpty() ? this.webView.getCurWebView().getUrl() : decodedUrl)) {

            // Opened from TztInitActivity, exit goes through the base class; otherwise the record
            // is cleared and only this activity finishes.
            if (fromIntent != null && fromIntent.length() > 0 && fromIntent.equals("TztInitActivity")) {
                super.confirmExit();
            } else {
                ajaxRecord.clearRecord();
                this.finish();
            }

            return;
        }

        showConfirmDialog(homeUrl, "确定要返回到开户首页吗?", 0, 1, 1);
    }

    /**
     * 选择拍照方式：0为拍照，1为从相册选择
     */
    @Override
    public void onPhotoChoice(int type, int choice) {
        // Type 3 uses the self-photo screen and type 1 the card camera. Choice 1 opens the gallery
        // for either type, and any other type or choice does nothing. The returned save path is
        // kept in photoPath for onActivityResult.
        if (type == 3) {
            if (choice == 0) {
                photoPath = launchSelfPhoto(type, photoPath);
            } else if (choice == 1) {
                pickImageFromGallery();
            }
        } else if (type == 1) {
            if (choice == 0) {
                photoPath = launchCardPhoto(type, photoPath);
            } else if (choice == 1) {
                pickImageFromGallery();
            }
        }
    }
    
    @Override
    public void addTitleBar(LinearLayout layout) {
        titleBar = new BaseTitleBar(this, layout
                .getContext());
        titleBar.applyLeftPreset(11);
        titleBar.applyRightPreset(12);
        titleBar.init();
        titleBar.rightButton.setText("新闻");
        titleBar.setLeftListener(titleLeftListener);
        titleBar.setRightListener(titleRightListener);
        
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Converts 50 density-independent pixels to pixels, for example 100 px at density 2.0.
        int height = (int) (metrics.density * 50);
        
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height));
        
        // The app name is the first tip shown; confirmExit later replaces it with the page title
        // when it steps back.
        showTip(ResourceUtils.getString(layout.getContext(), "tztapp_name"));
        
        layout.addView(titleBar);
    }
	
	public void copyFile(String oldPath,String targetPath) throws IOException
	{ 

		// Copies oldPath into the app's private files directory at targetPath, which is treated as
		// relative to it.
		String path = this.getApplicationContext().getFilesDir().getPath();

		// 将目标路径中的目录部分逐级拼接到根目录后
		if (targetPath.indexOf("/") >= 0) {

			if (!path.endsWith("/"))
				path += "/";

			if (targetPath.startsWith("/")) {

				targetPath = targetPath.substring(1, targetPath.length());
			}

			// Each pass moves one leading directory onto path. For example, files dir ".../files"
			// and "/img/a.jpg" give path ".../files/img/" and leave targetPath as "a.jpg", so the
			// copy lands at ".../files/img/a.jpg".
			while (targetPath.indexOf("/") >= 0) {

				String dirPart = targetPath.substring(0,
						targetPath.indexOf("/") + 1);

				targetPath = targetPath.substring(targetPath.indexOf("/") + 1,
						targetPath.length());

				path += dirPart;
			}
		}

		File pathFile = new File(path);

		if (!pathFile.exists()) {

			pathFile.mkdir();
		}

		path += targetPath;
		
		InputStream inStream = null;
		OutputStream outStream = null;
		try
		{
			inStream = new FileInputStream(oldPath);
			outStream = new FileOutputStream(path);
			// Copies 100 bytes at a time until read returns -1. The finally block closes both
			// streams even when a read or write throws, and the IOException still reaches the
			// caller.
			byte[] buffer = new byte[100];
			int len;
			while ((len = inStream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
		}	
		finally
		{
			if (inStream != null)
				inStream.close();
			if (outStream != null)
				outStream.close();
		} 
	}
    
    void showConfirmDialog(String retUrl, String msg, int confirmTextType, int resource, int value) {
        new MessageDialog(this, 0, "", msg, 0, confirmTextType, new ExitOrRestartListener(this, resource, retUrl), 
        		new SettingsOpenListener(this, value));
    }
    
    /**
     * 
     * @description:下载并安装数字证书
     * @param params
     */
    void submitCert(Map<String, String> params){
    	
    	// Sends request 31010 over the trade connection. CertDownloadListener receives urlfalse,
    	// urltrue, the cert type and a "javascript:" call of jsfuntrue to act on the reply.
    	String tztCertType = params.get("tztcerttype");
    	String urlFalse = params.get("urlfalse");
    	String urlTrue = params.get("urltrue");
    	String send = params.get("sj");
    	String callbackStr = "javascript:" + params.get("jsfuntrue");
    	String actionId = params.get("actionid");
    	String authCode = params.get("authcode");
    	String ckh = params.get("ckh");
    	String urlValue = params.get("path");
    	
    	if(urlValue == null)
    		urlValue = "";

    	TztNetWork.RequestParams certParams = new TztNetWork.RequestParams(ajaxRecord.getJyConnection(), 31010, 
    			new CertDownloadListener(this, urlFalse, tztCertType, urlTrue, callbackStr));
    	
    	// The step is the cert type plus one and is sent both in the JSON "BFJG" field and as
    	// "bfjg", for example "0" becomes "1". A missing or non-numeric type throws
    	// NumberFormatException before anything is sent.
    	int step = Integer.parseInt(tztCertType)+1;
    	
    	String p = "{\"LX\":\"1\",\"CKH\":\""+ckh+"\",\"AUTHCODE\":\""+authCode+"\",\"PKCS\":\""+pkcs+"\",\"BFJG\":\""+step+"\"}";
    	
    	// An empty or missing "path" parameter falls back to the default download path.
    	certParams.put("path", urlValue.equals("")? "/wskh/mobile/cert/downLoadCert" : urlValue);
    	certParams.put("p", p);
    	certParams.put("bfjg", String.valueOf(Integer.parseInt(tztCertType)+1));

    	Log.i("1", " cardid ="+userId+"\n actionid ="+actionId + "\n khsp="+roomNo+"\n jzr="+agentName);

    	Object []keys = params.keySet().toArray();
    	
    	// Copies every other caller parameter under its own name, skipping the three URL keys
    	// handled above. "khhorzjzh" is sent as "khhOrZjzh", and its value is still found because
    	// the lookup lower-cases the key back.
    	for(int i = 0; i < keys.length; i++){
    		if(keys[i].toString().equals("urltrue") || keys[i].toString().equals("urlfalse") || keys[i].toString().equals("path"))
    			continue;

    		String key = keys[i].toString();
    		
    		if(key.equals("khhorzjzh"))
    			key = "khhOrZjzh";    		
			certParams.put(key, params.get(key.toLowerCase()));
    	}
    	
    	// Common parameters are added after the copied keys and just before send.
    	addCommonParams(certParams);
    	
    	certParams.send();
    }

    /**
     * 启动证件拍照界面，返回照片保存路径
     */
    @Override
    public String launchCardPhoto(int type, String path) {
        // Works like launchSelfPhoto but opens TztSelfPhoto and passes nextUrl as "card" in place
        // of "gettype". The request code and camera type follow the same type-3 rule.
        HashMap<String, String> map = new HashMap<String, String>();
        String savePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = getPhotoSavePath();
            map.put("savepath", savePath);
            map.put("cameratype", String.valueOf(type == 3 ? 1 : 0));
            map.put("isend", this.isEnd);
            map.put("card", nextUrl);
        } else {
            savePath = "";
        }
        System.gc();
        ActivityStack stack = ActivityStack.getInstance();
        int requestCode = type == 3 ? 101 : 100;
        stack.startActivityForResult(TztSelfPhoto.class, map, true, requestCode);
        return savePath;
    }

    /**
     * 根据当前网络状态设置上网方式
     */
    public void initSurfMethod() throws JSONException {
        // Wi-Fi takes precedence: a connected Wi-Fi network gives "wifi", a connected mobile
        // network gives "3g", and anything else gives "unknown".
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo.State mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        String surfMethod = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ? "wifi"
                : mobileState == NetworkInfo.State.CONNECTED ? "3g" : "unknown";
        // The value is sent only when the server's SURFMETHOD template lacks a non-empty entry, so
        // an earlier value is kept. The template must be JSON text or a JSONException reaches the
        // caller.
        if (ajaxRecord.getHttpServer() != null) {
            String value = ajaxRecord.getHttpServer().resolveTemplate("SURFMETHOD");
            JSONObject object = new JSONObject(value);
            if (!object.has("SURFMETHOD") || object.get("SURFMETHOD").toString() == null
                    || object.get("SURFMETHOD").toString().length() <= 0) {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("SURFMETHOD", surfMethod);
                ajaxRecord.getHttpServer().sendParams(paramMap);
            }
        }
    }
    
    public void storeValue(final String key, String value) {

    	SharedPreferences preferences = getSharedPreferences(getPackageName() + ".pwd", BaseActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a getStoredValue call right after sees the new value.
        editor.commit();
    }

    @Override
    public String getPhotoSavePath() {
        // Every call returns the same "<external storage>/sjkh/img/photo.jpg" path, and only the
        // "sjkh" directory is created here.
        String dirPath = Environment.getExternalStorageDirectory() + "/sjkh";
        File dir = new File(dirPath);
        if (dir.exists()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dirPath + "/" + "img/photo.jpg";
    }

	public String getSignInfo(String pkcsData, String certSn) {
		String retVal;
		// Returns null for a null or empty input, for any error number other than "00000000", or
		// on an exception. Otherwise it returns the detached signature of pkcsData's bytes, made
		// with the stored key-store password.
		if (pkcsData != "" && pkcsData != null) {
			try {
				InfosecAndroidSecurity security = new InfosecAndroidSecurity(this);
				retVal = security.DetachedSign(pkcsData.getBytes(), getStoredValue(keyStorePwdKey));
				if (!"00000000".equals(security.getLastErrnum))
					return null;
				if (!"".equals(retVal)) {
					// Line breaks and spaces are removed so the signature travels as a single
					// token.
					retVal = retVal.replace("\r\n", "").replace("\n", "").replace(" ", "");
				}
				Log.i("1", " signInfo = " + retVal);
			} catch (Exception e) {
				e.printStackTrace();
				retVal = null;
			}
		} else {
			retVal = null;
		}
		return retVal;
	}

	/**
	 * Appended to every cache key, for example base key "k" with index 0 gives "k_0".
	 */
	int index = 0;

	@Override
	public String buildCacheKey(String t, String card) {
		return super.buildCacheKey(t, card) + "_" + index;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("1", "-----onActivityResult-----");

		// Only RESULT_OK is handled, so a cancelled camera, picker or step screen leaves the page
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
			case 101: {
				Bitmap imgBitmap = null;
				// Image sources are tried in order: first the file at photoPath, then a "data"
				// bitmap in the extras (only with storage mounted), then the path of the intent's
				// data URI when there are no extras.
				if (photoPath != null && photoPath.length() > 0) {
					imgBitmap = decodeRotatedBitmap(photoPath, requestCode);
				} else if (intent != null) {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						Object data = extras.get("data");
						if (data != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							imgBitmap = (Bitmap) data;
						}
					} else if (intent.getData() != null) {
						String path = intent.getData().getPath();
						if (path != null) {
							imgBitmap = decodeRotatedBitmap(path, requestCode);
						}
					}
				}
				
				if (imgBitmap != null) {
					try {
						// A size of 0, meaning no source file, or a size above
						// AppConfig.maxPending KB saves the decoded bitmap; otherwise the original
						// file is copied. Integer division means 500 KB plus 1023 bytes still
						// counts as 500.
						long imgSize = getFileSize(photoPath);
						
						Log.i("1" , "castToBitmap——path =======" +photoPath+"文件大小====="+imgSize/1024 +"kb");
						
						// 没有源文件(路径为空)时存下解码出的图片
						if (imgSize == 0 || imgSize/1024 > AppConfig.maxPending) {
							
							Log.i("1" , " ---------saveFile--------");
							
							saveBitmap(imgBitmap, targetPath);
							
							}
						
						else {
							
							Log.i("1" , " ---------savePic--------");
							
							copyFile(photoPath,targetPath);
						}
						// Recycled only after saving. nextUrl is then reloaded so the page can
						// pick up the stored image.
						imgBitmap.recycle();
						
						webView.loadUrl(nextUrl);
						
					} catch (IOException ex) {
						Log.e("saveFile", ex.getMessage());
						Toast.makeText(this,"保存图片失败!",Toast.LENGTH_LONG).show();
					}
				}
			}
				break;
			case 102: {
				// A cancel flag ends everything: the record is cleared, the activity finishes and
				// the process is killed. Otherwise a non-empty url that differs from the current
				// web tag becomes nextUrl and is loaded on the UI thread.
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						boolean isCancelActivity = bundle.getBoolean("onCancelActivity");
						agentName = bundle.getString("jzr");
						roomNo = bundle.getString("khsp");
						if (isCancelActivity) {
							ajaxRecord.clearRecord();
							finish();
							Process.killProcess(Process.myPid());
						}else{
							String url = bundle.getString("url");
							if(url != null && url.length() > 0 && !url.equals(webView.getCurrWebTag())){
								
								nextUrl = url;
								
								runOnUiThread(reloadTask);
								
								// 返回首页时重置步骤标志
								if(url.equals(ajaxRecord.getConfig("tztiniturlhtsc", 1))) {
									stepFlags = new boolean[]{true, true};
								}
							}
							Log.e("FalseSetp", "m_sNextStepUrl="+nextUrl);
						}
					}
				}
			}
				break;
				
			case 103: {
				Uri uri = intent.getData();
				Log.e("uri", uri.toString());
				
				try {
					// Uses the same size rule as codes 100 and 101, with the path resolved from
					// the picked URI. Decode or lookup failures are only logged, while save
					// failures also show a toast.
					Bitmap selectedBitmap = decodeSelectedBitmap(uri,requestCode);
					if (selectedBitmap != null) {
						try {
							String path = getPathFromUri(this, uri);
							
							long imgSize = getFileSize(path);
							
							Log.i("1" , "castToSelectBitmap——path =======" +path+"文件大小====="+imgSize/1024 +"kb");
							
							// 没有源文件(路径为空)时存下解码出的图片
							if (imgSize == 0 || imgSize/1024 > AppConfig.maxPending) {
								
								Log.i("1" , " ---------saveFile--------");
								
								saveBitmap(selectedBitmap, targetPath);
								
								}
							
							else {
								
								Log.i("1" , " ---------savePic--------");
								
								copyFile(path,targetPath);
							}
							
							selectedBitmap.recycle();
							
							webView.loadUrl(nextUrl);
							
						} catch (IOException ex) {
							Log.e("saveFile", ex.getMessage());
							Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG).show();
						
						}
					}
					
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
				break;

			default:
				break;
			}
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("1", "-----onConfigurationChanged----");
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before findViewById can locate "tztmainview".
        setContentView(ResourceUtils.getLayoutId(this, "tztmain_htsc"));
        // Key name formed from the package name plus "TW_CERT".
        certKey = getPackageName() + "TW_CERT";

        if (null == this.titleBar) {
        	
        	fromIntent = this.getIntent().getStringExtra("fromintent");
        	
            mainLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this,"tztmainview"));
            addTitleBar(mainLayout);
            initWebView(mainLayout);
            startLocation();
            
            // Initial loading runs only when the activity was not started with a "fromintent"
            // extra.
            if(fromIntent == null || fromIntent.length() <= 0)
            	startLoadingOnce(true);
        }

        getStoredValue("TianweiCert").equals("");
        
        // These are static AppConfig fields, so the new values apply to every screen that reads
        // them.
        AppConfig.bufferSize = 1024 ;
        
        AppConfig.enabled = true;
        receiver = new StartPageReceiver(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to confirmExit. Not calling super.onKeyDown keeps the default back
        // handling from also closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
