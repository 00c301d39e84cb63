/*
 * Forwards an HTTP request's parameters to the backend as an asynchronous action. The browser is
 * answered later through JsonResponseCallback, so handle itself returns null instead of a
 * response.
 */
package ajax;

import java.util.Set;

class ActionDispatchHandler implements RequestHandler {
	final AjaxEngine owner;

	ActionDispatchHandler(AjaxEngine owner) {
		this.owner = owner;
	}

	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap params, ParamMap headers, String uri) {

		// A missing "action" parameter yields -1.
		int action = params.getInt("action", -1);
		TztNetWork.RequestParams requestParams = new TztNetWork.RequestParams(owner.transport, action, new JsonResponseCallback(owner, request));

		for (String name : (Set<String>) params.keySet()) {
			String value = params.get(name);
			if(value.length()>=0){
				// Each value is stored under the key returned by getOriginalKey rather than under
				// the looked-up name.
				requestParams.put(params.getOriginalKey(name), value);
			}
		}
		
		owner.addCommonHeaders(requestParams);
		// the reply is delivered asynchronously through JsonResponseCallback
		requestParams.send();
		return null;
	}
}
