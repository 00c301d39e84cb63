package com.zalravel.tzt.android.core;

import TztNetWork.KeyValueStore;
import TztNetWork.RequestParams;
import TztNetWork.SocketLink;

import com.zalravel.tzt.android.widget.localserver.RequestCallback;

class RequestHookCallback implements RequestCallback {
	final AppConfig outer;

	RequestHookCallback(AppConfig outer) {
		this.outer = outer;
	}

	@Override
	public void onBuildParams(RequestParams params) {
		// A non-empty mobileCode set at runtime takes precedence over the "mobilecode" entry in
		// the system config.
		if(AppConfig.mobileCode!=null && AppConfig.mobileCode.length()>0){
			params.put("MobileCode",
					AppConfig.mobileCode);
		} else {
			params.put("MobileCode",
					outer.getSystemConfig().getText("mobilecode", 0));
		}
		params.put("MobileType",
				outer.config.getText("mobiletype", 0));
		params.put("cfrom", outer.config.getText(
				"tztcfrom", 0));
		params.put("tfrom", outer.config.getText(
				"tzttfrom", 0));
		params.put("op_station", AppConfig.stationInfo.getDeviceInfo());
		String token;
		// tokentype picks the token slot: 1 and 2 have their own, and any other value uses the
		// default token.
		switch (params.getInt("tokentype")) {
		case 1:
			token = AppConfig.token1;
			break;
		case 2:
			token = AppConfig.token2;
			break;
		default:
			token = AppConfig.defaultToken;
			break;
		}
		params.put("Token", token);
		// Requests without "reqlinktype" count as quote requests.
		int linkType = params.getIntOrDefault("reqlinktype", AppConfig.linkTypeQuote);
		// Every link type currently resolves to the trade connection.
		SocketLink conn = outer.connectionFor(linkType);
		params.connection = conn;
	}

	@Override
	public void onParseResponse(RequestParams params, KeyValueStore item) {
		// A null response leaves all tokens unchanged; a response without "Token" keeps the stored
		// value.
		if (item != null) {
			// Uses the same tokentype mapping as onBuildParams, so a returned token updates the
			// slot it was sent from.
			switch (params.getInt("tokentype")) {
			case 1:
				AppConfig.token1 = item
						.getStringOrDefault("Token", AppConfig.token1);
				break;
			case 2:
				AppConfig.token2 = item
						.getStringOrDefault("Token", AppConfig.token2);
				break;
			default:
				AppConfig.defaultToken = item.getStringOrDefault("Token",
						AppConfig.defaultToken);
				break;
			}
		}
	}

}
