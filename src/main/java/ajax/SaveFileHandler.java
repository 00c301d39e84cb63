/*
 * Passes the request parameters and the raw POST data to owner.saveFile, and returns its result as
 * a no-cache JSON response.
 */
package ajax;

class SaveFileHandler implements RequestHandler{
	final AjaxEngine owner;


	SaveFileHandler(AjaxEngine owner) {

		this.owner = owner;
	}
	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap params,
			ParamMap headers, String uri) {
		
		
		String returnValue = "";
		
		returnValue = owner.saveFile(params,request.getPostData());
		HttpResponse2 response = null;
		
		response = new HttpResponse2(ResponseStatus.OK,"application/json; charset=utf-8",returnValue);
		response.addHeader("Cache-Control", "no-cache");
		
		return response;
		
	}
	
}
