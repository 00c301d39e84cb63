/*
 * Fills each outgoing request with device and channel fields from AppConfig, a token chosen by the
 * request's tokentype and the link to send it on, then copies any Token in the reply back into the
 * matching static slot. Tokens thus carry over between requests until AppConfig.clearRecord resets
 * them.
 */
package com.zalravel.tzt.android.core;

import TztNetWork.KeyValueStore;
import TztNetWork.RequestParams;

import com.zalravel.tzt.android.widget.localserver.RequestCallback;

class RequestHookCallback implements RequestCallback {
	final AppConfig appConfig;

	RequestHookCallback(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	@Override
	public void onBuildParams(RequestParams params) {
		// A mobile code set at runtime takes precedence; otherwise the ini's mobilecode entry is
		// sent.
		if(AppConfig.mobileCode!=null && AppConfig.mobileCode.length()>0){
			params.put("MobileCode",
					AppConfig.mobileCode);
		} else {
			params.put("MobileCode",
					appConfig.getSystemConfig().getText("mobilecode", 0));
		}
		params.put("MobileType",
				appConfig.config.getText("mobiletype", 0));
		params.put("cfrom", appConfig.config.getText(
				"tztcfrom", 0));
		params.put("tfrom", appConfig.config.getText(
				"tzttfrom", 0));
		params.put("op_station", AppConfig.stationInfo.getDeviceInfo());
		String token;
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
		// Requests without reqlinktype count as quote links, but connectionFor returns the trade
		// link for every type.
		int linkType = params.getIntOrDefault("reqlinktype", AppConfig.linkTypeQuote);
		params.connection = appConfig.connectionFor(linkType);
	}

	@Override
	public void onParseResponse(RequestParams params, KeyValueStore reply) {
		if (reply != null) {
			// Same tokentype mapping as onBuildParams; a reply without Token keeps the stored
			// value.
			switch (params.getInt("tokentype")) {
			case 1:
				AppConfig.token1 = reply
						.getStringOrDefault("Token", AppConfig.token1);
				break;
			case 2:
				AppConfig.token2 = reply
						.getStringOrDefault("Token", AppConfig.token2);
				break;
			default:
				AppConfig.defaultToken = reply.getStringOrDefault("Token",
						AppConfig.defaultToken);
				break;
			}
		}
	}

}
