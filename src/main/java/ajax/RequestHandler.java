package ajax;

/**
 * 客户端请求映射到服务端接口。
 */
public interface RequestHandler {

	public HttpResponse2 handle(HttpRequest request, RequestParams keys,RequestParams uriinurl, String uri);

}
