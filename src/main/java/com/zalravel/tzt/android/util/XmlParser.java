/*
 * Parses XML into a DOM and keeps its root element in the public root field, which
 * getAttributeValue reads, so a parse has to succeed first. parseString converts text to bytes and
 * hands them to parseStream, which builds a fresh factory and builder on every call.
 */
package com.zalravel.tzt.android.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlParser {
	private DocumentBuilderFactory factory = null;
	private DocumentBuilder builder = null;
	private Document document = null;
	public Element root = null;

	public boolean parseStream(InputStream inputStream) {
		try {
			factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(true);
			try {
				// With this feature on, any input containing a DOCTYPE declaration fails to parse,
				// and the method returns false.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时沿用默认设置
			}
			builder = factory.newDocumentBuilder();
			document = builder.parse(inputStream);
			root = document.getDocumentElement();
		} catch (SAXException e) {
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// 未得到文档根节点时一律返回false，其他异常也不再抛出
			if (document != null && root != null) {
				// On success the factory, builder and document are dropped and only root is kept.
				document = null;
				builder = null;
				factory = null;
			} else {
				document = null;
				// Returning from finally discards any exception still in flight, unchecked ones
				// included.
				return false;
			}
		}
		
		return true;
	}

	public boolean parseString(String xmlString) {
		if (null != xmlString && xmlString.length() > 0) {
			// getBytes uses the platform default charset.
			return parseStream(new ByteArrayInputStream(xmlString.getBytes()));
		}
		
		return false;
	}
	
	public String getAttributeValue(String name) {
		String value = root.getAttribute(name);
		// DOM getAttribute gives an empty string for an absent attribute, so callers get "" either
		// way.
		if (null == value) return "";
		
		return value;
	}
}
