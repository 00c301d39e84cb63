/*
 * Serves /reqsignature by signing each parameter value except tztcerttype through the view's
 * request listener, with tztcerttype as the certificate type. The reply is a JSON object keyed by
 * upper-cased parameter names holding trimmed signatures. The page's progress indicator is started
 * before signing and stopped after.
 */
package com.zalravel.tzt.android.widget.localserver;

import ajax.HttpRequest;
import ajax.HttpResponse2;
import ajax.ParamMap;
import ajax.RequestHandler;
import ajax.ResponseStatus;

import android.util.Log;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureHandler
  implements RequestHandler
{
  final LocalWebServer server;
  
  SignatureHandler(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public HttpResponse2 handle(HttpRequest session, ParamMap params, ParamMap headers, String uri)
  {
    String certType = params.get("tztcerttype");
    Log.e("reqsignature", "tztcerttype=" + certType);
    JSONObject json = new JSONObject();
    try
    {
      // Failures while starting progress are swallowed so signing still runs.
      if (server.webView.getTztWebViewProgressListener() != null) {
        server.webView.getTztWebViewProgressListener().StartProgress();
      }
    }
    catch (Exception e) {}
    try
    {
      for (String key : (Set<String>) params.keySet())
      {
        String name = params.getOriginalKey(key);
        String value = params.get(key);
        if (!name.equals("tztcerttype"))
        {
          String signature = server.webView.getTztWebViewRequestListener().getSignature(value, certType);
          // Null signatures are left out of the reply.
          if (signature != null)
          {
            json.put(name.toUpperCase(), signature.trim());
            Log.e("reqsignature", value + ":" + signature);
          }
        }
      }
    }
    catch (JSONException e)
    {
      // A JSON error ends the loop; the keys gathered so far are still returned, and progress is
      // stopped.
      e.printStackTrace();
    }
    if (server.webView.getTztWebViewProgressListener() != null) {
      server.webView.getTztWebViewProgressListener().StopProgress();
    }
    HttpResponse2 response = new HttpResponse2(ResponseStatus.OK, "application/json; charset=utf-8", json.toString());
    response.addHeader("Cache-Control", "no-cache");
    return response;
  }
}
