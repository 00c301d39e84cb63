/*
 * Returns the content from owner.readSavedFile with caching disabled.
 */
package ajax;

class FileContentHandler implements RequestHandler{
	final AjaxEngine owner;

	FileContentHandler(AjaxEngine owner) {
		this.owner = owner;
	}
	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap params,
			ParamMap headers, String uri) {
		
		String content = owner.readSavedFile(params);
		HttpResponse2 response = null;
		String strContentType = "";
		// Empty content is labelled as HTML and anything else as an octet stream; both carry a
		// UTF-8 charset.
		if(content.length()==0){
			strContentType = "text/html; charset=utf-8";
		}else{
			strContentType = "application/octet-stream; charset=utf-8";
		}
		response = new HttpResponse2(ResponseStatus.OK,strContentType,content);
		response.addHeader("Cache-Control", "no-cache");
		return response;
	}
	
	
}
