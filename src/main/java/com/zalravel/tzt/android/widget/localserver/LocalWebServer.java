/*
 * Runs an in-app HTTP engine on a loopback port so pages in a TztWebView can fetch local device
 * data and signatures, and can save and look up key/values. The constructor binds four paths to
 * small handler objects that call back into this server. addCommonHeaders posts a task that starts
 * the view's progress indicator, and onReceive posts one that stops it. replaceMacros rewrites
 * outgoing parameters, expanding "($name)" placeholders from the view's request listener,
 * AppConfig and the build. It then either signs the request or attaches a file.
 */
package com.zalravel.tzt.android.widget.localserver;

import ajax.AjaxEngine;
import ajax.ParamMap;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.zalravel.tzt.android.app.BaseActivity;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.util.FileUtil;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class LocalWebServer
  extends AjaxEngine
{
  /**
   * Chosen once when the class loads, so every instance and getBaseUrl share the same port for the
   * life of the process.
   */
  public static final int port = randomPort();
  private RequestCallback listener = null;
  /**
   * The handlers and progress tasks dereference this directly, so it must be non-null while
   * requests are served; addCommonHeaders and onReceive skip posting when it is null.
   */
  public TztWebView webView;
  
  public LocalWebServer(Context context, TztWebView webView, boolean localhostOnly)
  {
    super(context, getTztNetWork(1), port, context.getFilesDir(), localhostOnly);
    this.webView = webView;
    // Each path gets a handler holding this server; /reqlocal goes through buildJsonParams and
    // /reqsignature through the view's request listener.
    registerHandler("/reqlocal", new LocalDataHandler(this));
    registerHandler("/reqsofttodo", new SoftTodoHandler(this));
    registerHandler("/reqsignature", new SignatureHandler(this));
    registerHandler("/tztvideo", new VideoHandler(this));
  }
  
  private static TztNetWork.SocketLink getTztNetWork(int type)
  {
    return AppConfig.getInstance().getJyConnection();
  }
  
  public static final String getBaseUrl()
  {
    return "http://127.0.0.1:" + port;
  }
  
  // nothing to do for this request
  final void handleSoftTodo(ParamMap params) {}
  
  /**
   * Only parameter names are looked at, plus the tztcerttype value for certificates. Each known
   * name becomes an upper-cased key with the matching local value, and unknown names are skipped.
   * For example, names tztgpsx and foo give one key, TZTGPSX, holding AppConfig.gpsX as text.
   */
  final String buildJsonParams(ParamMap params)
  {
    JSONObject json = new JSONObject();
    try
    {
      for (String key : (Set<String>) params.keySet()) {
        String name = params.getOriginalKey(key);
        String jsonKey = name.toUpperCase(Locale.CHINA);
        if (name.equals("tztcertsn"))
        {
          // Certificate values need the view's request listener; without one the key is left out.
          if (this.webView.getTztWebViewRequestListener() != null) {
            json.put(jsonKey, this.webView.getTztWebViewRequestListener().getCertSN(params.get("tztcerttype")));
          }
        }
        else if (name.equals("tztcertdn"))
        {
          if (this.webView.getTztWebViewRequestListener() != null) {
            json.put(jsonKey, this.webView.getTztWebViewRequestListener().getCertDN(params.get("tztcerttype")));
          }
        }
        else if (name.equals("upversion")) {
          json.put(jsonKey, AppConfig.getInstance().upVersion);
        } else if (name.equals("localversion")) {
          json.put(jsonKey, BaseActivity.getBuildVersion());
        } else if (name.equals("tztgpsx")) {
          json.put(jsonKey, String.valueOf(AppConfig.gpsX));
        } else if (name.equals("tztgpsy")) {
          json.put(jsonKey, String.valueOf(AppConfig.gpsY));
        } else if (name.equals("tztskintype")) {
          json.put(jsonKey, AjaxEngine.getSkinIndex());
        }
      }
    }
    catch (Exception e)
    {
      // A failure is logged and the JSON built so far is still returned, so the page may get fewer
      // keys.
      Log.e("Error", Log.getStackTraceString(e));
    }
    return json.toString();
  }
  
  private static int randomPort()
  {
    // nextInt(10000) already returns 0 to 9999, so the port lies in 10240..20239; a draw of 37
    // gives 10277.
    return 10240 + Math.abs(new Random().nextInt(10000));
  }
  
  @Override
  public void addCommonHeaders(TztNetWork.RequestParams request)
  {
    // The listener sees the outgoing request first so it can add to it, then the progress start is
    // queued on the view.
    if (getListener() != null) {
      getListener().onBuildParams(request);
    }
    if (this.webView != null) {
      this.webView.post(new StartProgressTask(this));
    }
  }
  
  @Override
  public void onReceive(TztNetWork.RequestParams request, TztNetWork.KeyValueStore data)
  {
    // With null data nothing is logged or parsed, but the stop below still runs, so the indicator
    // started in addCommonHeaders is cleared.
    if (data != null)
    {
      for (Map.Entry entry : (Set<Map.Entry>) data.entries.entrySet())
      {
        TztNetWork.StoreEntry storeEntry = (TztNetWork.StoreEntry)entry.getValue();
        Log.e("DealData", "DealData:" + storeEntry.key + "=" + new String(storeEntry.value));
      }
      if (getListener() != null) {
        getListener().onParseResponse(request, data);
      }
    }
    if (this.webView != null) {
      this.webView.post(new StopProgressTask(this));
    }
  }
  
  public void setListener(RequestCallback listener)
  {
    this.listener = listener;
  }
  
  public void setWebView(TztWebView webView)
  {
    this.webView = webView;
  }
  
  /**
   * Null or empty maps are ignored. Keys and values are cast to String, so other types throw
   * ClassCastException.
   */
  public void sendParams(Map map)
  {
    if ((map != null) && (map.size() > 0))
    {
      ParamMap params = new ParamMap(this);
      for (Map.Entry entry : (Set<Map.Entry>) map.entrySet())
      {
        params.put((String)entry.getKey(), (String)entry.getValue());
      }
      saveKeyValues(params);
      return;
    }
  }
  
  /**
   * The template becomes the only key, with an empty value, for getSavedValues; null or empty
   * input returns "" without a lookup.
   */
  public String resolveTemplate(String template)
  {
    if ((template != null) && (template.length() > 0))
    {
      ParamMap params = new ParamMap(this);
      params.put(template, "");
      return getSavedValues(params);
    }
    return "";
  }
  
  public RequestCallback getListener()
  {
    return this.listener;
  }
  
  // forget the key/values the pages saved (/reqsavemap)
  public void clearSavedValues()
  {
    this.storedValues.clear();
  }
  
  /**
   * Values with placeholders are expanded, scrolltotop=1 scrolls the view, and mobile number
   * fields are filled from or saved to AppConfig.mobileCode. After the loop the signature is
   * computed if needed; otherwise any tztfiledata file is attached, so signing wins when both
   * appear.
   */
  @Override
  public void replaceMacros(ParamMap params)
  {
    boolean hasFileData = false;
    boolean needSignature = false;
    for (String key : (Set<String>) params.keySet())
    {
      String name = params.getOriginalKey(key);
      String value = params.get(key);
      Log.e("resetLocalParms", name + "=" + value);
      if ((value != null) && (value.indexOf("($") >= 0))
      {
        // replace each "($name)" placeholder with the matching local value
        String result = "";
        // Text before each placeholder is copied and the name lower-cased and resolved, then value
        // is cut to what follows ")". "id=($mobilecode)&x=1" becomes "id=" + code + "&x=1". A "($"
        // with no later ")" ends the scan and keeps the rest, so "a($b" stays "a($b".
        int start = value.indexOf("($");
        while (start >= 0)
        {
          result = result + value.substring(0, start);
          int end = value.indexOf(")", start);
          if (end <= start) {
            value = value.substring(start);
            break;
          }
          String placeholder = value.substring(start + 2, end).toLowerCase(Locale.CHINA);
          String localData = "";
          if (this.webView.getTztWebViewRequestListener() != null) {
            // A value from the view's listener takes precedence over every built-in placeholder
            // below.
            localData = this.webView.getTztWebViewRequestListener().getLocalData(placeholder);
          }
          if ((localData != null) && (localData.length() > 0)) {
            result = result + localData;
          } else if (placeholder.equals("devicemodel")) {
            result = result + Build.MODEL + " " + "Android" + " " + Build.VERSION.RELEASE;
          } else if (placeholder.equals("mobilecode")) {
            if ((AppConfig.mobileCode != null) && (AppConfig.mobileCode.length() > 0)) {
              result = result + AppConfig.mobileCode;
            } else {
              result = result + AppConfig.getInstance().getSystemConfig().getText("mobilecode", 0);
            }
          } else if ((placeholder.equals("op_station")) || (placeholder.equals("tztudid"))) {
            result = result + AppConfig.stationInfo.getDeviceInfo();
          } else if (placeholder.equals("tztcertsn"))
          {
            if (this.webView.getTztWebViewRequestListener() != null) {
              result = result + this.webView.getTztWebViewRequestListener().getCertSN(params.get("tztcerttype"));
            }
          }
          else if (placeholder.equals("tztcertdn"))
          {
            if (this.webView.getTztWebViewRequestListener() != null) {
              result = result + this.webView.getTztWebViewRequestListener().getCertDN(params.get("tztcerttype"));
            }
          }
          else if (placeholder.equals("upversion")) {
            result = result + AppConfig.getInstance().upVersion;
          } else if (placeholder.equals("localversion")) {
            result = result + BaseActivity.getBuildVersion();
          } else if (placeholder.equals("tztgpsx")) {
            result = result + AppConfig.gpsX;
          } else if (placeholder.equals("tztgpsy")) {
            result = result + AppConfig.gpsY;
          } else if (placeholder.equals("signature")) {
            // filled in once the signature has been computed
            result = result + "($signature)";
            // Signing waits until the loop ends, so the original parameter is read after its own
            // placeholders are expanded.
            needSignature = true;
          } else {
            // Unknown names are kept verbatim, parentheses included.
            result = result + value.substring(start, end + 1);
          }
          value = value.substring(end + 1, value.length());
          start = value.indexOf("($");
        }
        if (value.length() > 0) {
          result = result + value;
        }
        params.put(name, result);
      }
      else if (key.equals("scrolltotop"))
      {
        if ("1".equals(value)) {
          this.webView.doHttpServerScrollToTop();
        }
      }
      else if ((key.toLowerCase().equals("mobilecode")) || (key.toLowerCase().equals("mobile_tel")) || (key.toLowerCase().equals("mobileno")))
      {
        if ((AppConfig.mobileCode != null) && (AppConfig.mobileCode.length() <= 0)) {
          AppConfig.mobileCode = value;
        }
        if ((value == null) || (value.length() <= 0)) {
          params.put(name, AppConfig.mobileCode);
        }
      }
      else if (key.equals("tztfiledata"))
      {
        // Only flags the file; it is read after the loop and only when no signature is needed.
        hasFileData = true;
      }
    }
    if (needSignature)
    {
      String original = params.get("original");
      String certType = params.get("tztcerttype");
      Log.e("reqsignature", "tztcerttype=" + certType);
      // original and trans must both be present, since indexOf(null) throws NullPointerException;
      // original is cut before the first occurrence of trans.
      int transIndex = original.indexOf(params.get("trans"));
      if (transIndex >= 0) {
        original = original.substring(0, transIndex);
      }
      // Flag 0 is Base64.DEFAULT, which wraps lines, so breaks and spaces are stripped next. With
      // original "abcXYZ" and trans "XYZ" the result is "YWJjXYZ1".
      original = Base64.encodeToString(original.getBytes(), 0) + params.get("trans") + "1";
      original = original.replace("\r\n", "").replace("\n", "").replace(" ", "");
      params.put("original", original);
      original = params.get("original");
      if (this.webView.getTztWebViewRequestListener() != null)
      {
        String signature = this.webView.getTztWebViewRequestListener().getSignature(original, certType);
        // A null or empty signature leaves every "($signature)" in place and adds no extra
        // parameters.
        if ((signature != null) && (signature.length() > 0))
        {
          for (String paramKey : (Set<String>) params.keySet())
          {
            String paramName = params.getOriginalKey(paramKey);
            String paramValue = params.get(paramKey);
            if (paramValue.indexOf("($signature)") >= 0) {
              params.put(paramName, paramValue.replace("($signature)", signature));
            }
          }
          // Added after substitution, so placeholders inside these extras are not replaced.
          Map addParams = this.webView.getTztWebViewRequestListener().getSignatureAddParam(certType);
          if ((addParams != null) && (addParams.size() > 0))
          {
            for (Map.Entry entry : (Set<Map.Entry>) addParams.entrySet())
            {
              params.put((String)entry.getKey(), (String)entry.getValue());
            }
          }
        }
      }
    }
    else if (hasFileData)
    {
      String fileData = params.get("tztfiledata");
      // Form is "name|path": the file is read, Base64-encoded on one line and stored under name,
      // so "photo|a.jpg" puts the encoded bytes in photo. Without "|", or when the read gives null
      // or no bytes, nothing is added.
      if (fileData.indexOf("|") >= 0)
      {
        String targetName = fileData.substring(0, fileData.indexOf("|"));
        String path = fileData.substring(fileData.indexOf("|") + 1, fileData.length());
        byte[] bytes = FileUtil.readFile(this.webView.getContext(), path);
        if ((bytes != null) && (bytes.length > 0))
        {
          params.put(targetName, Base64.encodeToString(bytes, 0).replace("\r\n", "").replace("\n", "").replace(" ", ""));
          if (this.webView.getTztWebViewAudioListener() != null)
          {
            Map addParams = this.webView.getTztWebViewAudioListener().getUpLoadImageAddParam(bytes);
            if ((addParams != null) && (addParams.size() > 0))
            {
              for (Map.Entry entry : (Set<Map.Entry>) addParams.entrySet())
              {
                params.put((String)entry.getKey(), (String)entry.getValue());
              }
            }
          }
        }
      }
    }
  }
}
