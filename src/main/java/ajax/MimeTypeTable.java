package ajax;

import java.util.HashMap;

/**
 * 文件扩展名(小写)对应的MIME类型。
 */
class MimeTypeTable extends HashMap {

	MimeTypeTable() {
		put("htm", "text/html; charset=utf-8");
		put("html", "text/html; charset=utf-8");
		put("js", "application/javascript; charset=utf-8");
		put("css", "text/css; charset=utf-8");
		put("json", "application/json; charset=utf-8");
		put("xml", "text/xml; charset=utf-8");
		put("txt", "text/plain; charset=utf-8");
		put("png", "image/png");
		put("jpg", "image/jpeg");
		put("jpeg", "image/jpeg");
		put("gif", "image/gif");
		put("mp4", "video/mp4");
	}
}
