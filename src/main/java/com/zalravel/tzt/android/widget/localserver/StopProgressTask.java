/*
 * Runnable queued by LocalWebServer.onReceive that stops the view's progress indicator when a
 * progress listener is set.
 */
package com.zalravel.tzt.android.widget.localserver;

class StopProgressTask
  implements Runnable
{
  final LocalWebServer server;
  
  StopProgressTask(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public void run()
  {
    if (server.webView.getTztWebViewProgressListener() != null) {
      server.webView.getTztWebViewProgressListener().StopProgress();
    }
  }
}
