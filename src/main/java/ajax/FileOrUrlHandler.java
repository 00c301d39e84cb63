/*
 * Serves a local resource when "path" is non-empty, otherwise proxies a GET to "url", otherwise
 * returns a not-found response. "path" wins when both are given, and every result is marked
 * no-cache.
 */
package ajax;

class FileOrUrlHandler implements RequestHandler {
	final AjaxEngine owner;

	FileOrUrlHandler(AjaxEngine owner) {
		this.owner = owner;
	}

	@Override
	public HttpResponse2 handle(HttpRequest request, ParamMap params,
			ParamMap headers, String uri) {
		HttpResponse2 response;
		String remoteUrl;
		String filepath = params.get("path");// 站点目录
		if (filepath.length() > 0) {
			response = owner.serveResource(request, headers, params, filepath);
		} else {
			remoteUrl = params.get("url");
			if (remoteUrl.length() > 0) {
				response = owner.proxyRequest(remoteUrl, HttpMethod.GET, headers, params, null, null);
			} else {
				response = owner.notFoundResponse("路径或互联网地址为空,不可访问!", remoteUrl);
			}
		}
		response.addHeader("Cache-Control", "no-cache");
		return response;
	}

}
