package ajax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP应答：状态、内容类型、内容流和消息头。
 */
public class HttpResponse2 {
	private final ResponseStatus status;
	private final String mimeType;
	private final InputStream data;
	private final List headers = new ArrayList();
	private boolean chunked;

	public HttpResponse2(ResponseStatus status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	public HttpResponse2(ResponseStatus status, String mimeType, String text) {
		this(status, mimeType, new ByteArrayInputStream((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
	}

	public void addHeader(String name, String value) {
		headers.add(name + ": " + value);
	}

	public void setChunkedTransfer(boolean chunked) {
		this.chunked = chunked;
	}

	/** 写出应答；不分块时内容长度取内容流的available()，只写这么多字节。 */
	void send(OutputStream out, boolean withBody, boolean close) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 " + status.getDescription() + "\r\n");
		if (mimeType != null)
			head.append("Content-Type: ").append(mimeType).append("\r\n");
		for (Object header : headers)
			head.append(header).append("\r\n");
		if (close)
			head.append("Connection: close\r\n");
		long remaining = chunked ? 0 : data.available();
		head.append(chunked ? "Transfer-Encoding: chunked\r\n" : "Content-Length: " + remaining + "\r\n").append("\r\n");
		out.write(head.toString().getBytes(StandardCharsets.UTF_8));
		byte[] buffer = new byte[16 * 1024];
		withBody = withBody && status != ResponseStatus.NOT_MODIFIED;
		try {
			while (withBody && (chunked || remaining > 0)) {
				int read = data.read(buffer, 0, chunked ? buffer.length : (int) Math.min(buffer.length, remaining));
				if (read < 0)
					break;
				if (chunked)
					out.write((Integer.toHexString(read) + "\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(buffer, 0, read);
				if (chunked)
					out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				remaining -= read;
			}
			if (withBody && chunked)
				out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} finally {
			HttpServer.closeQuietly(data);
		}
	}
}
