package ajax;

import java.util.Set;

class ActionDispatchHandler implements RequestHandler {
	final AjaxEngine owner;

	ActionDispatchHandler(AjaxEngine owner) {
		this.owner = owner;
	}

	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap keys, ParamMap uriinurl, String uri) {

		int function = keys.getInt("action", -1);
		TztNetWork.RequestParams requestParams = new TztNetWork.RequestParams(owner.transport, function, new JsonResponseCallback(owner, request));

		for (String name : (Set<String>) keys.keySet()) {
			String value = keys.get(name);
			if(value.length()>=0){
				requestParams.put(keys.getOriginalKey(name), value);
			}
		}
		
		owner.addCommonHeaders(requestParams);
		// the reply is delivered asynchronously through JsonResponseCallback
		requestParams.send();
		return null;
	}
}
