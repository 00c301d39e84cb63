/*
 * Parses the request's "cookie" header into a name-to-value map whose names can be iterated. It
 * also writes queued UiTask2 entries out as Set-Cookie headers.
 */
package ajax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Cookies implements Iterable<String> {
	final HttpServer server;
	private HashMap<String, String> cookies;
	private ArrayList<UiTask2> cookieHeaders;
	
	public Cookies(HttpServer server,ParamMap headers) {
		this.server = server;
		cookies = new HashMap<String, String>();
		cookieHeaders = new ArrayList<UiTask2>();
		String rawCookies = headers.get("cookie");
		if(rawCookies!=null){
			String[] lines = rawCookies.split(";");
			for (String line : lines) {
				String[] items = line.trim().split("=");
				// Only pairs that split into exactly two parts are kept. "a=b" is stored, while
				// "a=" and "a=b=c" are ignored, because split drops the trailing empty string from
				// "a=". A repeated name keeps its last value.
				if(items.length==2){
					cookies.put(items[0], items[1]);
				}
			}
		}
	}



	public void addSetCookieHeaders(HttpResponse2 response) {
		for (UiTask2 cookie : cookieHeaders) {
			response.addHeader("Set-Cookie", cookie.getHeader());
		}
	}

	@Override
	public Iterator<String> iterator() {
		return cookies.keySet().iterator();
	}

}
