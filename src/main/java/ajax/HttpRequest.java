package ajax;

import java.io.IOException;
import java.util.Map;

/**
 * 服务处理的一个HTTP请求(HttpConnection实现它)。
 */
public interface HttpRequest {

	/** 请求的资源路径(已解码，不含查询串)；代理请求时是完整的URL。 */
	public String getUri();

	public HttpMethod getMethod();

	public ParamMap getParams();

	public ParamMap getHeaders();

	public String getQueryString();

	/** POST/PUT的消息体(parseBody之后)。 */
	public String getPostData();

	/** 读取消息体；表单字段加入params。 */
	public void parseBody(Map files, ParamMap params) throws IOException, RequestException;

	/** 发送应答；dispatch返回null时由处理者稍后调用。 */
	public void sendResponse(HttpResponse2 response);
}
