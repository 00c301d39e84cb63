package com.zalravel.tzt.android.widget.localserver;

import httpserver.HttpResponse;
import httpserver.HttpSession;
import httpserver.ParamMap;
import httpserver.ResponseStatus;
import httpserver.TitleLeftListener;

class SoftTodoHandler
  implements TitleLeftListener
{
  final LocalWebServer server;
  
  SoftTodoHandler(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public HttpResponse handle(HttpSession session, ParamMap params, ParamMap extraParams, String uri)
  {
    server.handleSoftTodo(params);
    HttpResponse response = new HttpResponse(ResponseStatus.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
    response.addHeader("Cache-Control", "no-cache");
    return response;
  }
}
