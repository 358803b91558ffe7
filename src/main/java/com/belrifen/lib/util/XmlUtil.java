/*
 * Creates a DocumentBuilder whose factory has external general and parameter entities turned off
 * where the parser supports those features.
 */
package com.belrifen.lib.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * xml解析通用方法类
 */

public final class XmlUtil {

	/**
	 * 获取DocumentBuilder
	 *
	 * @return
	 * @throws ParserConfigurationException
	 */
	public static DocumentBuilder newDocumentBuilder()
			throws ParserConfigurationException {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体，解析器不支持该特性时保持默认
		try {
			// Both features share one try, so if the first is rejected the second is never
			// attempted and the factory keeps its defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		return dbf.newDocumentBuilder();
	}



}
