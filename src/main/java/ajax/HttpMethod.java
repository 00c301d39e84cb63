package ajax;

/**
 * HTTP请求方法。
 */
public enum HttpMethod {
	GET, POST, PUT, HEAD, DELETE, OPTIONS;

	/** 请求行中的方法名对应的值，未知时为null。 */
	public static HttpMethod lookup(String name) {
		for (HttpMethod method : values()) {
			if (method.name().equals(name))
				return method;
		}
		return null;
	}
}
