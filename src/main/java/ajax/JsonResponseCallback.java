/*
 * Bound to one HTTP request, it answers that request with the backend reply as no-cache JSON. It
 * then passes the reply on to owner.onReceive.
 */
package ajax;

import org.json.JSONObject;

/**
 * 当后台服务响应后,调用浏览器的回调函数.
 */
class JsonResponseCallback implements TztNetWork.ReplyListener {
	final AjaxEngine owner;
	HttpRequest request;

	public JsonResponseCallback(AjaxEngine owner, HttpRequest request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void onReplyData(Object sender, TztNetWork.KeyValueStore requestParams, 
			TztNetWork.KeyValueStore responseParams) {
		String returnValue = AjaxEngine.toJson(responseParams).toString();

			HttpResponse2 response = new HttpResponse2(ResponseStatus.OK,
					"application/json; charset=utf-8", returnValue);
			response.addHeader("Cache-Control", "no-cache");
			// The owner callback still runs when there is no request to answer.
			if (request != null) {
				request.sendResponse(response);
			}

		owner.onReceive((TztNetWork.RequestParams)sender, responseParams);
	}

	@Override
	public void onReplyError(Object sender, TztNetWork.KeyValueStore requestParams, String errorMessage) {
		JSONObject jo = new JSONObject();
		try {
			// Errors are still sent with status 200, so the browser finds ERRORNO -100 and the
			// message in the body. owner.onReceive gets null as the response.
			jo.put("ERRORNO", -100);
			jo.put("ERRORMESSAGE", errorMessage);
		} catch (Exception e) {
		}
		String returnValue = jo.toString();
			HttpResponse2 response = new HttpResponse2(ResponseStatus.OK,"application/json; charset=utf-8", returnValue);
			response.addHeader("Cache-Control", "no-cache");
			if (request != null) {
				request.sendResponse(response);
			}
		
		owner.onReceive((TztNetWork.RequestParams)sender, null);
	}

}
