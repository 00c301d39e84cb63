package ajax;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 一个Cookie：名称、值和有效天数，getHeader()给出Set-Cookie的值。
 */
public class UiTask2 {
	private final String name;
	private final String value;
	private final int days;

	public UiTask2(String name, String value, int days) {
		this.name = name;
		this.value = value;
		this.days = days;
	}

	public String getHeader() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return name + "=" + value + "; expires=" + format.format(new Date(System.currentTimeMillis() + days * 86400000L));
	}
}
