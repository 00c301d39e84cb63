/*
 * Holds ten public id-to-text tables, one per text kind, which are filled from outside this class.
 * Every getter uppercases the id before the lookup, so only entries stored under uppercase keys
 * are found. Each kind has a count method that reports 0 for a null or empty table. Each kind also
 * has a getter that returns the caller's default when the table is empty, the key is absent or the
 * value is null. getText chooses a table by a numeric type code, and code 9 falls back across four
 * tables.
 */
package com.zalravel.tzt.android.config;

import java.util.HashMap;

public class StringTable {
	/**
	 * Values are cast to String when read, so any other value type stored in these tables makes
	 * the matching getter throw ClassCastException.
	 */
	public HashMap labels = new HashMap();// 将所有Label和Id对进行Hash,以便快速查找!!!
	public HashMap titles = new HashMap();// 将所有Title和Id对进行Hash,以便快速查找!!!
	public HashMap hints = new HashMap();// 将所有Hint和Id对进行Hash,以便快速查找!!!
	public HashMap messages = new HashMap();// 将所有Message和Id对进行Hash,以便快速查找!!!
	public HashMap errors = new HashMap();// 将所有Error和Id对进行Hash,以便快速查找!!!
	public HashMap captions = new HashMap();// 将所有Caption和Id对进行Hash,以便快速查找!!!
	public HashMap descriptions = new HashMap();// 将所有Description和Id对进行Hash,以便快速查找!!!
	public HashMap notes = new HashMap();// 将所有Note和Id对进行Hash,以便快速查找!!!
	public HashMap tooltips = new HashMap();// 将所有Tooltip和Id对进行Hash,以便快速查找!!!
	public HashMap urls = new HashMap();// 将所有Url和Id对进行Hash,以便快速查找!!!

	/**
	 * The getters check this count first, so a null or empty table is never read.
	 */
	public int getLabelCount() {
		if (labels != null && labels.size() > 0)
			return labels.size();
		return 0;
	}

	// 根据ID和类型取得对应的文本
	// @return 如果找到，返回对应的文本，否则返回空字符串
	public String getText(String id, int type) {
		// Codes are 0 label, 1 title, 2 hint, 3 message, 4 error, 5 caption, 6 description, 7
		// note, 8 url and 10 tooltip. Any other code returns an empty string, and every branch
		// passes "" as the default.
		String result = "";
		switch (type) {
		case (0):
			result = getLabel(id, "");
			break;
		case (1):
			result = getTitle(id, "");
			break;
		case (2):
			result = getHint(id, "");
			break;
		case (3):
			result = getMessage(id, "");
			break;
		case (4):
			result = getError(id, "");
			break;
		case (5):
			result = getCaption(id, "");
			break;
		case (6):
			result = getDescription(id, "");
			break;
		case (7):
			result = getNote(id, "");
			break;
		case (8):
			result = getUrl(id, "");
			break;
		// Returns the first non-empty text among caption, message, error and description, so an id
		// found only in titles or labels gives "".
		case (9):
			result = "";
			if (result == null || result.length() <= 0) {
				result = getCaption(id, "");
			}
			if (result == null || result.length() <= 0) {
				result = getMessage(id, "");
			}
			if (result == null || result.length() <= 0) {
				result = getError(id, "");
			}
			if (result == null || result.length() <= 0) {
				result = getDescription(id, "");
			}
			break;
		case (10):
			result = getTooltip(id, "");
			break;
		}
		return result;
	}

	public String getLabel(String id, String _default) {
		String result = _default;
		if (getLabelCount() > 0) {
			// The id must not be null once the table has entries; when the table is empty, the id
			// is never touched.
			String labelkey = id.toUpperCase();
			if (labels.containsKey(labelkey)) {
				String value = (String) labels.get(labelkey);
				// A key mapped to an empty string returns that empty string, not _default.
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	/**
	 * Same contract as getLabelCount, for titles.
	 */
	public int getTitleCount() {
		if (titles != null && titles.size() > 0)
			return titles.size();
		return 0;
	}

	/**
	 * getTitle("home", "Home") looks up "HOME" and returns "Home" when titles has no such key.
	 */
	public String getTitle(String id, String _default) {
		String result = _default;
		if (getTitleCount() > 0) {
			String titlekey = id.toUpperCase();
			if (titles.containsKey(titlekey)) {
				String value = (String) titles.get(titlekey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	public int getHintCount() {
		if (hints != null && hints.size() > 0)
			return hints.size();
		return 0;
	}

	public String getHint(String id, String _default) {
		String result = _default;
		if (getHintCount() > 0) {
			String hintkey = id.toUpperCase();
			if (hints.containsKey(hintkey)) {
				String value = (String) hints.get(hintkey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	public int getMessageCount() {
		if (messages != null && messages.size() > 0)
			return messages.size();
		return 0;
	}

	// 根据ID取得Message值
	// @return 如果找到，返回Message值，否则返回_default
	public String getMessage(String id, String _default) {
		String result = _default;
		if (getMessageCount() > 0) {
			String messagekey = id.toUpperCase();
			if (messages.containsKey(messagekey)) {
				String value = (String) messages.get(messagekey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	/**
	 * Same contract as getLabelCount, for errors.
	 */
	public int getErrorCount() {
		if (errors != null && errors.size() > 0)
			return errors.size();
		return 0;
	}

	/**
	 * Reached through getText code 4, and used as the third fallback of code 9.
	 */
	public String getError(String id, String _default) {
		String result = _default;
		if (getErrorCount() > 0) {
			String errorkey = id.toUpperCase();
			if (errors.containsKey(errorkey)) {
				String value = (String) errors.get(errorkey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	public int getCaptionCount() {
		if (captions != null && captions.size() > 0)
			return captions.size();
		return 0;
	}

	/**
	 * The first table tried by getText code 9, and the only one used by code 5.
	 */
	public String getCaption(String id, String _default) {
		String result = _default;
		if (getCaptionCount() > 0) {
			String captionkey = id.toUpperCase();
			if (captions.containsKey(captionkey)) {
				String value = (String) captions.get(captionkey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	public int getTooltipCount() {
		if (tooltips != null && tooltips.size() > 0)
			return tooltips.size();
		return 0;
	}

	/**
	 * Reached only through getText code 10, the highest code handled.
	 */
	public String getTooltip(String id, String _default) {
		String result = _default;
		if (getTooltipCount() > 0) {
			String tooltipkey = id.toUpperCase();
			if (tooltips.containsKey(tooltipkey)) {
				String value = (String) tooltips.get(tooltipkey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	public int getDescriptionCount() {
		if (descriptions != null && descriptions.size() > 0)
			return descriptions.size();
		return 0;
	}

	/**
	 * The last fallback of getText code 9, and the table used by code 6.
	 */
	public String getDescription(String id, String _default) {
		String result = _default;
		if (getDescriptionCount() > 0) {
			String descriptionkey = id.toUpperCase();
			if (descriptions.containsKey(descriptionkey)) {
				String value = (String) descriptions.get(descriptionkey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	public int getNoteCount() {
		if (notes != null && notes.size() > 0)
			return notes.size();
		return 0;
	}

	/**
	 * Reached through getText code 7.
	 */
	public String getNote(String id, String _default) {
		String result = _default;
		if (getNoteCount() > 0) {
			String notekey = id.toUpperCase();
			if (notes.containsKey(notekey)) {
				String value = (String) notes.get(notekey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}

	// url
	public int getUrlCount() {
		if (urls != null && urls.size() > 0)
			return urls.size();
		return 0;
	}

	/**
	 * As with the other getters, "home" and "Home" both read the key "HOME"; getText reaches this
	 * through code 8.
	 */
	public String getUrl(String id, String _default) {
		String result = _default;
		if (getUrlCount() > 0) {
			String urlkey = id.toUpperCase();
			if (urls.containsKey(urlkey)) {
				String value = (String) urls.get(urlkey);
				if (value != null)
					result = value;
			}
		}
		return result;
	}
}
