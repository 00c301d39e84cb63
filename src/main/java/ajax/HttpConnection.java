package ajax;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * 一个连接上的HTTP/1.1请求：读取请求行、消息头、查询串和消息体，交给服务分发，写回应答。
 * dispatch返回null时应答稍后经sendResponse到来，此前不读下一个请求。
 */
class HttpConnection implements HttpRequest {
	private final HttpServer server;
	private final InputStream input;
	private final OutputStream output;

	private HttpMethod method;
	private String uri;
	private String queryString;
	private ParamMap params;
	private ParamMap headers;
	private String postData;
	private boolean replied;

	HttpConnection(HttpServer server, TempFileStore store, InputStream input, OutputStream output) {
		this.server = server;
		this.input = new BufferedInputStream(input);
		this.output = output;
	}

	/** 处理一个请求；连接已断开时抛出IOException。 */
	void execute() throws IOException {
		String line = readLine();
		if (line == null)
			throw new EOFException();
		String requestLine = line;
		String[] parts = line.split(" ");
		method = HttpMethod.lookup(parts[0].toUpperCase(Locale.CHINA));
		params = new ParamMap(server);
		headers = new ParamMap(server);
		postData = "";
		queryString = "";
		String target = parts.length > 1 ? parts[1] : "";
		int query = target.indexOf('?');
		if (query >= 0) {
			queryString = target.substring(query + 1);
			target = target.substring(0, query);
			params.parse(queryString);
		}
		uri = server.decodeUrl(target);
		while ((line = readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0)
				headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		if (line == null)
			throw new EOFException();

		HttpResponse2 response;
		synchronized (this) {
			replied = false;
		}
		boolean bad = method == null || uri == null || parts.length != 3;
		if (bad)
			response = new HttpResponse2(ResponseStatus.BAD_REQUEST, "text/plain; charset=utf-8", "BAD REQUEST: " + requestLine);
		else
			response = server.dispatch(this);
		synchronized (this) {
			if (response != null)
				sendResponse(response);
			while (!replied) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
		}
		if (bad || "close".equalsIgnoreCase(headers.get("connection")))
			output.close();
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = input.read()) != -1 && c != '\n')
			line.write(c);
		if (c == -1 && line.size() == 0)
			return null;
		String text = line.toString("UTF-8");
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	@Override
	public void parseBody(Map files, ParamMap params) throws IOException, RequestException {
		String length = headers.get("content-length").trim();
		int size;
		try {
			size = length.length() > 0 ? Integer.parseInt(length) : 0;
		} catch (NumberFormatException e) {
			throw new RequestException(ResponseStatus.BAD_REQUEST, "BAD REQUEST: Content-Length " + length);
		}
		if (size < 0)
			throw new RequestException(ResponseStatus.BAD_REQUEST, "BAD REQUEST: Content-Length " + length);
		byte[] body = new byte[size];
		for (int read = 0; read < size;) {
			int n = input.read(body, read, size - read);
			if (n < 0)
				throw new EOFException();
			read += n;
		}
		postData = new String(body, StandardCharsets.UTF_8);
		if (headers.get("content-type").toLowerCase(Locale.CHINA).startsWith("application/x-www-form-urlencoded"))
			params.parse(postData);
	}

	@Override
	public synchronized void sendResponse(HttpResponse2 response) {
		try {
			response.send(output, method != HttpMethod.HEAD, "close".equalsIgnoreCase(headers.get("connection")));
		} catch (IOException e) {
			HttpServer.closeQuietly(output);
		}
		replied = true;
		notifyAll();
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public HttpMethod getMethod() {
		return method;
	}

	@Override
	public ParamMap getParams() {
		return params;
	}

	@Override
	public ParamMap getHeaders() {
		return headers;
	}

	@Override
	public String getQueryString() {
		return queryString;
	}

	@Override
	public String getPostData() {
		return postData;
	}
}
