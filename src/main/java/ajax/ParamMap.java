package ajax;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * HTTP参数或消息头：键不分大小写(以小写保存)，并保留原来的写法；没有的键取到""。
 */
public class ParamMap {
	final HttpServer server;
	private final Map values = new HashMap();
	private final Map names = new HashMap();
	private int errorNo = 0;

	public ParamMap(HttpServer server) {
		this.server = server;
	}

	public Set keySet() {
		return values.keySet();
	}

	public String get(String key) {
		String value = (String) values.get(key.toLowerCase(Locale.CHINA));
		return value == null ? "" : value;
	}

	public void put(String key, String value) {
		String lower = key.toLowerCase(Locale.CHINA);
		values.put(lower, value);
		names.put(lower, key);
	}

	/** 键原来的写法。 */
	public String getOriginalKey(String key) {
		String name = (String) names.get(key.toLowerCase(Locale.CHINA));
		return name == null ? key : name;
	}

	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** 0: 参数都已解码；-1: 有参数无法解码(保留原文)。 */
	public int errorNo() {
		return errorNo;
	}

	/** 加入"a=1&b=2"形式(URL编码)的参数。 */
	void parse(String query) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			String decodedName = server.decodeUrl(name);
			String decodedValue = server.decodeUrl(value);
			if (decodedName == null || decodedValue == null)
				errorNo = -1;
			put(decodedName != null ? decodedName : name, decodedValue != null ? decodedValue : value);
		}
	}
}
