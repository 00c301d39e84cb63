/*
 * Maps one parsed request, with its parameters and headers, to a route's response.
 */
package ajax;

/**
 * 客户端请求映射到服务端接口。
 */
public interface RequestHandler {

	public HttpResponse2 handle(HttpRequest request, ParamMap params,ParamMap headers, String uri);

}
