/*
 * Answers /reqlocal by passing the request parameters to the server's buildJsonParams and sending
 * the resulting JSON back as uncached UTF-8 JSON with status OK.
 */
package com.zalravel.tzt.android.widget.localserver;

import ajax.HttpRequest;
import ajax.HttpResponse2;
import ajax.ParamMap;
import ajax.RequestHandler;
import ajax.ResponseStatus;

class LocalDataHandler
  implements RequestHandler
{
  final LocalWebServer server;
  
  LocalDataHandler(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public HttpResponse2 handle(HttpRequest session, ParamMap params, ParamMap headers, String uri)
  {
    String body = server.buildJsonParams(params);
    HttpResponse2 response = new HttpResponse2(ResponseStatus.OK, "application/json; charset=utf-8", body);
    response.addHeader("Cache-Control", "no-cache");
    return response;
  }
}
