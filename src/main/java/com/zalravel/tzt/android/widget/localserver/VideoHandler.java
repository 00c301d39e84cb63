/*
 * Serves /tztvideo with a fixed uncached JSON reply of ERRORNO 0; the request, parameters, headers
 * and path leave the answer unchanged.
 */
package com.zalravel.tzt.android.widget.localserver;

import ajax.HttpRequest;
import ajax.HttpResponse2;
import ajax.ParamMap;
import ajax.RequestHandler;
import ajax.ResponseStatus;

class VideoHandler
  implements RequestHandler
{
  final LocalWebServer server;
  
  VideoHandler(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public HttpResponse2 handle(HttpRequest session, ParamMap params, ParamMap headers, String uri)
  {
    HttpResponse2 response = new HttpResponse2(ResponseStatus.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
    response.addHeader("Cache-Control", "no-cache");
    return response;
  }
}
