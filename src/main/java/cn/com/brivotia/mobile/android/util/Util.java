package cn.com.brivotia.mobile.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class Util {

	/**
	 * 日期格式化为yyyy-MM-dd HH:mm:ss
	 */
	public static String dateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
