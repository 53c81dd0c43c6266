/*
 * Parses an XML string with DOM and returns the text content of the root element's last child
 * node, with external entities and entity expansion switched off. Any exception is printed and the
 * empty string is returned, and a root with no children also gives the empty string.
 */
package com.velvera.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDomParser {
		
	public static String parser(String content) {
		String token="";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in_nocode = new ByteArrayInputStream(content.getBytes());
			Document doc = builder.parse(in_nocode);
			Element root = doc.getDocumentElement();
			NodeList nlist = root.getChildNodes();
			// Each child overwrites token, so for <r><a>x</a><b>y</b></r> the result is "y".
			// Whitespace text nodes between elements are children too, so trailing whitespace
			// after the last element becomes the result.
			for (int i = 0; i < nlist.getLength(); i++) {
				Node node = nlist.item(i);
				token=node.getTextContent();
			}
			return token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

}
