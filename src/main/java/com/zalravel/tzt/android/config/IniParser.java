/*
 * Parses a byte range as INI text. The constructor copies the slice and runs parse once, which
 * decodes it, normalises line endings, splits it with ResourceUtils.splitInto and fills
 * sectionNames and sections. getSection then reads sections by a case-insensitive name. Section
 * names and keys are stored uppercased, while values keep their case.
 */
package com.zalravel.tzt.android.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简单的Ini文件解析类
 * 
 */
public class IniParser {
	/**
	 * Holds only the copied slice starting at index 0, so parse decodes the whole array.
	 */
	byte[] data = new byte[0];
	String emptyString = "";
	String encoding = "UTF-8";// content中的字符是那种编码类型
	// parse()解析后的结果,sections为段名和段内键值对的关系(键名称为大写).
	// entries为行列表，构造时为null，解析结果不会回填到这里。
	// sections中的值为HashMap类型(Map<String,String>)
	// sectionNames为其中所有的段的名字，保存时按段的先后顺序排列
	public HashMap sections = null;
	public ArrayList entries = null;
	public ArrayList sectionNames = null;

	/**
	 * An empty encodingName keeps UTF-8. When the computed slice length is zero or negative,
	 * sections and sectionNames stay null and getSection answers with an empty map.
	 */
	public IniParser(byte[] fileData, int offset, int end, String encodingName) {
		if (encodingName.length() > 0)
			encoding = encodingName;

		// When end is below the data's length, the content stops there;
		// otherwise the content runs to the end of fileData. E.g. 100 bytes, offset 10, end 50
		// copies 40 bytes.
		int contentLength = end < fileData.length ? end - (offset) : fileData.length
				- (offset);
		if (contentLength > 0) {
			data = new byte[contentLength];
			System.arraycopy(fileData, (offset), data, 0, contentLength);
			// 解析内容
			sectionNames = new ArrayList();
			sections = new HashMap();
			parse(entries, sectionNames, sections);
		}
	}

	/**
	 * 解析data中的文本，作为Ini文件
	 * 
	 * @param lines
	 *            将其中的每一行对象对象，保存到里面
	 * @param sectionNames
	 *            将文件中段的名字按顺序保存到这哩
	 * @param sections
	 *            将各个键值对保存到这哩，实际是一个Map的Map
	 * 
	 */
	private void parse(ArrayList lines, ArrayList sectionNames, HashMap sections) {
		if (sectionNames == null)
			sectionNames = new ArrayList();
		sectionNames.clear();
		if (sections == null)
			sections = new HashMap();
		sections.clear();

		if (data == null || data.length <= 0)
			return;

		HashMap currentSection = null;
		String currentName = null;
		String content = "";
		if (encoding.length() > 0)
			content = BytesDecoder.decode(data, 0, data.length, encoding);
		else
			content = BytesDecoder.decodeGbk(data, 0, data.length);
		// CRLF pairs are replaced before lone CRs so that each pair becomes one newline, not two.
		content = content.replaceAll("\r\n", "\n");
		content = content.replaceAll("\r", "\n");

		if (lines == null)
			lines = new ArrayList();
		ResourceUtils.splitInto(content, "\n", lines);
		for (int i = 0; i < lines.size(); i++) {
			String sentence = ((String) lines.get(i)).trim();
			if (sentence.length() <= 0)
				continue;
			// Lines starting with ';' are comments, and lines that are blank after trimming are
			// skipped as well.
			if (sentence.charAt(0) == ';')
				continue;
			if (sentence.charAt(0) == '[') {
				// 是段名
				int iEnd = sentence.indexOf(']');
				// A '[' line with no ']' after it falls through and is parsed as a key line; "[]"
				// gives an empty section name.
				if (iEnd > 0) {
					// The finished section is stored only when the next header starts. A repeated
					// header stores a fresh map under the same name, so the later section replaces
					// the earlier one, while sectionNames keeps its first position.
					if (sectionNames.size() > 0 && currentSection != null) {
						// 如果已保存过了一段名，先将上一段的数据保存
						sections.put(currentName, currentSection);
					}
					// sectionNames都为大写,以方便检索
					String sectionName = sentence.substring(1, iEnd).toUpperCase();
					currentName = sectionName;
					// 不允许有重复的
					if (sectionNames.indexOf(sectionName) < 0)
						sectionNames.add(sectionName);
					currentSection = new HashMap();
					continue;
				}
			}
			// 不是段名，可能就是键值对 key=value
			String key = "";
			String value = "";
			int iEqual = sentence.indexOf("=");
			// The '=' must not be the first character: "=x" is treated like a line without '=', so
			// key and value are both "=x". Spaces around '=' are kept, so "a = b" gives key "A "
			// and value " b".
			if (iEqual > 0) {
				key = sentence.substring(0, iEqual);
				// "a=" leaves the value empty.
				if (iEqual < sentence.length() - 1)
					value = sentence.substring(iEqual + 1);
			} else {
				// 无=号，键和值都为整行
				key = sentence;
				value = sentence;
			}
			// Pairs before the first header are dropped.
			if (currentSection != null)
				currentSection.put(key.toUpperCase(), value);
		}
		// The last section has no following header, so it is stored here.
		if (sectionNames.size() > 0 && currentSection != null) {
			// 如果已保存过了一段名，先将上一段的数据保存
			sections.put(currentName, currentSection);
		}
	}

	/**
	 * 根据给定的Key，得到已经保存好的键值对应的Map对象
	 * 
	 * @param sectionName
	 * @return
	 */
	public HashMap getSection(String sectionName) {
		// The name is uppercased to match parse. A missing section gives a new empty map on each
		// call, so writes to that map are not kept.
		if (sections != null && sections.containsKey(sectionName.toUpperCase()))
			return (HashMap) sections.get(sectionName.toUpperCase());
		else
			// 出错的情况下，返回空的HashMap!!!
			return new HashMap();
	}
}
