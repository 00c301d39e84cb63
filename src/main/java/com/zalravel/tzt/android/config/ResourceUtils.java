/*
 * Helpers for the config classes. Resource ids for drawables, layouts, views, strings and styles
 * are looked up by trying ResourceNames.mapName(name) first and the raw name second. Other helpers
 * convert dp to pixels with a cached density, read asset files and split text. splitInto is the
 * literal splitter that split and IniParser build on, and parseGrid uses split to break the text
 * outside its GRID blocks into key=value pairs.
 */
package com.zalravel.tzt.android.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import resnames.ResourceNames;

/**
 * 各种据根据约定的资源ID，得到各项资源的ID，以及一些常用的功能函数
 */
public class ResourceUtils {
	/**
	 * Screen densityDpi, read on the first dpToPx call that has a context; 0 means it has not been
	 * read yet.
	 */
	private static int cachedDensity = 0;

	/**
	 * 根据设备的dpi设置，将以密度无关像素（dp，device-independent
	 * pixels）为单位的尺寸换算为以像素为单位的尺寸(只是近似计算)
	 * 
	 * @param context
	 *            上下文
	 * @param dpValue
	 *            对应dp为单位的值
	 * @return 换算后的像素数值
	 */
	static public int dpToPx(Context context, int dpValue) {
		// After the first read, later calls ignore their context. Without a context and no cached
		// value, the dp value is returned unchanged.
		if (cachedDensity <= 0) {
			if (context == null)
				return dpValue;
			DisplayMetrics metrics = context.getApplicationContext()
					.getResources().getDisplayMetrics();
			cachedDensity = metrics.densityDpi;
		}
		// Integer math truncates: 7dp at 240 dpi gives 1680 / 160 = 10, not 10.5.
		return dpValue * cachedDensity / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * 取得图片对应的图片的Id
	 * 
	 * @param context
	 * @param name
	 *            图片名称
	 * @return 图片ID
	 */
	static public int getDrawableId(Context context, String name) {
		if (context == null)
			return 0;
		int resId = -1;
		// 先按映射后的名称查找，找不到时再按原名称查找
		resId = context.getResources().getIdentifier(ResourceNames.mapName(name), "drawable",
				context.getPackageName());
		// getIdentifier returns 0 when nothing matches, so the raw name is tried only then, and 0
		// is returned when neither name exists.
		if (resId <= 0) {
			resId = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
		}
		return resId;
	}

/**
 * 转换成数字，失败时返回-1
 * @param str 
 * @return
 */
	static public int parseIntOrDefault(String str) {
		// Any failure, including null or text like "12a", gives -1, which cannot be told apart
		// from a real "-1".
		int def = -1;
		try {
			def = Integer.parseInt(str);
		} catch (Exception ex) {
		}
		return def;
	}

	/**
	 * 
	 * @param source 源字符串
	 * @param split  分割字符串
	 * @param retVal 分割后返回的数据保存在该对象中
	 */
	static public void splitInto(String source, String split, ArrayList retVal) {
		if (retVal == null)
			retVal = new ArrayList();
		// Pieces are appended, so a caller's list keeps what it already held. Empty pieces between
		// or before separators are kept, but a trailing separator adds no final empty piece:
		// "a,,b," split on "," gives "a", "", "b".
		int pre = 0;
		int iPos = source.indexOf(split);
		while (iPos < source.length() && iPos != -1) {
			String item = source.substring(pre, iPos);
			retVal.add(item);
			pre = iPos + split.length();
			iPos = source.indexOf(split, pre);
		}
		// Text after the last separator, or the whole source when there is no separator.
		if (pre < source.length()) {
			String item = source.substring(pre);
			retVal.add(item);
		}
	}
/**
 * 分割GRID字获取属性
 * @param content 源字符串
 * @param grids 保存网格名与切分后的单元格
 * @param infos 保存网格以外的键值信息（键为小写）
 * @param gridSplit  用于分割单元格和信息的字符串
 * @param forceOne 未使用
 */
	static public void parseGrid(String content, Map grids, Map infos,
			String gridSplit, boolean forceOne) {
		// 解析出其中的grid
		int iPos = content.indexOf("<GRID");
		int edPos = -1;
		LinkedList infoTexts = new LinkedList();

		if (grids != null)
			grids.clear();
		if (infos != null)
			infos.clear();
		int length = content.length();
		int seat = 0;
		// With gridSplit ";", the input "a=1;<GRID1>x;y</GRID1>b=2" stores GRID1 → ["x","y"] in
		// grids, collects "a=1;" and "b=2" as info text, and ends with infos a → "1" and b → "2".
		while (seat < length) {
			// When no further <GRID is found, edPos keeps its previous value, which lies below
			// seat, so the next check ends the loop.
			if (iPos >= 0)
				edPos = content.indexOf(">", iPos);
			// 没有更多的网格，余下部分都作为信息
			if (edPos < seat) {
				infoTexts.add(content.substring(seat));
				break;
			}
			// Text between the previous grid (or the start) and this tag is kept as info text.
			if (edPos > seat) {
				String info = content.substring(seat, iPos);
				infoTexts.add(info);
			}
			// 取出网格名
			String gridName = content.substring(iPos + 1, edPos);

			// The grid name is everything between '<' and '>', so the closing tag must repeat it
			// exactly: "<GRID1>" needs "</GRID1>". A missing closing tag turns the rest into info
			// text.
			int endTagPos = content.indexOf("</" + gridName + ">", edPos);
			// 出错了，说明没有要找的结束标签，余下部分都作为信息
			if (endTagPos < seat) {
				infoTexts.add(content.substring(seat));
				break;
			}

			// The body starts right after '>', at the name length plus the two bracket characters.
			// String.split treats gridSplit as a regular expression here, unlike the literal split
			// used for info text.
			String gridString = content.substring(iPos + gridName.length() + 2,
					endTagPos);
			// 切割字符串放入到grids中
			if (grids != null)
				grids.put(gridName, gridString.split(gridSplit));
			// Skips past the closing tag, whose length is the name plus "</" and ">".
			seat = endTagPos + gridName.length() + 3;
			iPos = content.indexOf("<GRID", seat);
		}

		if (infos != null) {

			for (int i = 0; i < infoTexts.size(); i++)
			{
				String infoText = (String) infoTexts.get(i);
				// split returns null for empty text, and that text is skipped.
				String[] pairs = split(infoText, gridSplit);
				if (pairs == null)
					continue;
				for(int n = 0; n < pairs.length; n++)
				{
					String str = pairs[n];
					int jjPos = str.indexOf("=");
					// A pair needs a key before '='. Everything after the first '=' is the value,
					// keys are lowercased, and a later duplicate key overwrites an earlier one.
					if (jjPos > 0 && jjPos < str.length()) {
						String key = str.substring(0, jjPos);
						String value = str.substring(jjPos + 1);
						infos.put(key.toLowerCase(), value);
					}
				}
			}
		}
	}
/**
 * 将分割后返回的数据保存在数组里面
 * @param strings  源字符串
 * @param res  分割字符串
 * @return
 */
	static public String[] split(String strings, String res) {
		// Returns null for null or empty input; otherwise returns the splitInto pieces as an
		// array.
		if (strings != null && strings.length() > 0) {
			ArrayList v = new ArrayList();
			ResourceUtils.splitInto(strings, res, v);
			String[] temps = new String[v.size()];
			for (int i = 0; i < v.size(); i++) {
				temps[i] = (String) v.get(i);
			}
			return temps;
		}
		return null;
	}

	/**
	 * Uses the same two-step lookup as getDrawableId, for layouts, and returns 0 when nothing is
	 * found or the context is null.
	 */
	public static int getLayoutId(Context context, String name) {
		if (context == null)
			return 0;
		int resId = -1;
		resId = context.getResources().getIdentifier(ResourceNames.mapName(name), "layout",
				context.getPackageName());
		if (resId <= 0) {
			resId = context.getResources().getIdentifier(name, "layout",
					context.getPackageName());
		}
		return resId;
	}
	/**
	 * 取得控件的ID
	 * @param context
	 * @param name 控件ID的名称
	 * @return
	 */
	static public int getViewId(Context context, String name) {
		if (context == null)
			return 0;
		int resId = -1;
		resId = context.getResources().getIdentifier(ResourceNames.mapName(name), "id",
				context.getPackageName());
		if (resId <= 0) {
			resId = context.getResources().getIdentifier(name, "id",
					context.getPackageName());
		}
		return resId;
	}

	/**
	 * Uses the two-step lookup for string resources.
	 */
	public static int getStringId(Context context, String key) {
		if (context == null)
			return 0;
		int resId = -1;
		resId = context.getResources().getIdentifier(ResourceNames.mapName(key), "string",
				context.getPackageName());
		if (resId <= 0) {
			resId = context.getResources().getIdentifier(key, "string",
					context.getPackageName());
		}
		return resId;
	}

	public static String getString(Context context, String key) {
		if (context == null)
			return "";
		// When neither name resolves, the id is 0, and Resources.getString throws
		// Resources.NotFoundException instead of returning an empty string.
		return context.getResources().getString(getStringId(context, key));
	}

	public static int getStyleId(Context context, String key) {
		if (context == null)
			return 0;
		int resId = -1;
		resId = context.getResources().getIdentifier(ResourceNames.mapName(key), "style",
				context.getPackageName());
		if (resId <= 0) {
			resId = context.getResources().getIdentifier(key, "style",
					context.getPackageName());
		}
		return resId;
	}

	/**
	 * 从asset目录中读取文件
	 * 
	 * @param context
	 * @param file
	 *            相对asset目录的相对文件名称
	 * @return 读取到的字节数组
	 */
	public static byte[] readAsset(Context context, String file) {
		// Any failure, including a missing file or a null context, is printed and gives null.
		try {
			InputStream is = context.getAssets().open(file);
			if (is != null) {
				// The buffer is sized from available() and filled with a single read call.
				byte[] content = new byte[is.available()];
				is.read(content);
				is.close();
				return content;
			}
		} catch (Exception ex) {
			System.out.println(Log.getStackTraceString(ex));
		}
		return null;
	}
}
