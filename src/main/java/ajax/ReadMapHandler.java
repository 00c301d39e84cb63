/*
 * Returns owner.getSavedValues for the request parameters as a no-cache JSON response with status
 * 200.
 */
package ajax;

class ReadMapHandler implements RequestHandler{
	final AjaxEngine owner;

	ReadMapHandler(AjaxEngine owner) {
		this.owner = owner;
	}
	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap params,
			ParamMap headers, String uri) {
		
		String content = owner.getSavedValues(params);
		HttpResponse2 response = null;
	
		response = new HttpResponse2(ResponseStatus.OK,"application/json; charset=utf-8",content);
		response.addHeader("Cache-Control", "no-cache");
		return response;
	}
	
	
}
