/*
 * Runnable queued by LocalWebServer.addCommonHeaders that starts the view's progress indicator
 * when a progress listener is set.
 */
package com.zalravel.tzt.android.widget.localserver;

class StartProgressTask
  implements Runnable
{
  final LocalWebServer server;
  
  StartProgressTask(LocalWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public void run()
  {
    if (server.webView.getTztWebViewProgressListener() != null) {
      server.webView.getTztWebViewProgressListener().StartProgress();
    }
  }
}
