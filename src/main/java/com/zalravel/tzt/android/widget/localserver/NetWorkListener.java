/*
 * Callbacks that take a request's parameters, either alone or with a key-value result store.
 */
package com.zalravel.tzt.android.widget.localserver;

public interface NetWorkListener {
	void onResult(TztNetWork.RequestParams req);

	void onResultDetail(TztNetWork.RequestParams req, TztNetWork.KeyValueStore result);

		
}
