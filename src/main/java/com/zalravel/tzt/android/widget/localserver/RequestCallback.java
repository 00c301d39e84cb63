package com.zalravel.tzt.android.widget.localserver;

/**
 * Hook around each request the local server sends to the broker's server: onBuildParams adds the
 * common fields before it is sent, onParseResponse reads the reply (not called when the request
 * failed).
 */
public interface RequestCallback {
	void onBuildParams(TztNetWork.RequestParams params);

	void onParseResponse(TztNetWork.RequestParams params, TztNetWork.KeyValueStore response);
}
