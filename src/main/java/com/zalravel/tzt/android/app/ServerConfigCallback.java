/*
 * Handles the reply to TztInitActivity.requestServerConfig, closing that connection first on both
 * the reply and error paths. If errorNo is negative the reply is ignored. Otherwise a non-null,
 * non-empty "Server" value is saved as tztJyHost and a non-empty "ServerMR" value as tztJHHost;
 * null or empty values leave the saved settings unchanged.
 */
package com.zalravel.tzt.android.app;

class ServerConfigCallback implements TztNetWork.ReplyListener {
	final TztInitActivity activity;
	ServerConfigCallback(TztInitActivity activity) {
		this.activity = activity;
	}
	public void onReplyData(Object sender, TztNetWork.KeyValueStore request, TztNetWork.KeyValueStore reply) {
		activity.ajaxRecord.closeJhConnection();
		int errNo = reply.getInt("errorNo");
		if (errNo >= 0) {
			String jyHost = reply.getString("Server");
			if (errNo >= 0 && jyHost != null && jyHost.length() > 0) {
				// The trade host is saved and also set on the trade connection right away.
				activity.ajaxRecord.saveSetting("tztJyHost", jyHost);
				activity.ajaxRecord.setJyAddress(jyHost);
			}
			String jhHost = reply.getString("ServerMR");
			if (errNo >= 0 && jhHost != null && jhHost.length() > 0) {
				activity.ajaxRecord.saveSetting("tztJHHost", jhHost);
			}
		}
	}
	public void onReplyError(Object sender, TztNetWork.KeyValueStore request, String errText) {
		activity.ajaxRecord.closeJhConnection();
	}
}
