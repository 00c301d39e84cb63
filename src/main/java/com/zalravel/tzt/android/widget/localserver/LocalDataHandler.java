package com.zalravel.tzt.android.widget.localserver;

import httpserver.HttpResponse;
import httpserver.HttpSession;
import httpserver.ParamMap;
import httpserver.ResponseStatus;
import httpserver.TitleLeftListener;

class LocalDataHandler
  implements TitleLeftListener
{
  final LocalWebServer server;
  
  LocalDataHandler(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public HttpResponse handle(HttpSession session, ParamMap params, ParamMap extraParams, String uri)
  {
    String body = server.buildJsonParams(params);
    HttpResponse response = new HttpResponse(ResponseStatus.OK, "application/json; charset=utf-8", body);
    response.addHeader("Cache-Control", "no-cache");
    return response;
  }
}
