/*
 * Stores the request parameters through owner.saveKeyValues and returns its result as a no-cache
 * JSON response.
 */
package ajax;

class SaveMapHandler implements RequestHandler{
	final AjaxEngine owner;


	SaveMapHandler(AjaxEngine owner) {

		this.owner = owner;
	}
	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap params,
			ParamMap headers, String uri) {
		
		
		String returnValue = "";
		
		returnValue = owner.saveKeyValues(params);
		HttpResponse2 response = null;
		
		response = new HttpResponse2(ResponseStatus.OK,"application/json; charset=utf-8",returnValue);
		response.addHeader("Cache-Control", "no-cache");
		
		return response;
		
	}
	
}
