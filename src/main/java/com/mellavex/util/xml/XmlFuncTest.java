/*
 * Checks XmlFunc on small DOM trees: setNodeValue followed by getNodeValue must round-trip a
 * string, and getNodePath must report a node's ancestry. testSetNodeValue reuses one data element
 * and empties it with removeChilds before each case.
 */
package com.mellavex.util.xml;

import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlFuncTest extends TestCase {
	
	public void testSetNodeValue() throws Exception {
		
		Document doc = XmlFunc.createDocument("root");
		Element root = doc.getDocumentElement();
		Node dataNode = root.appendChild(doc.createElement("data"));

		String[] values = new String[] {
				null,
				"",
				"123",
				"<text>123</text>",
				"<![CDATA[123]]>"
		};

		// Starting from a text child, every sample must read back equal, including null and
		// markup-like text.
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			removeChilds(dataNode);
			dataNode.appendChild(doc.createTextNode("abc"));
			XmlFunc.setNodeValue(dataNode, value);
			String aft_value = XmlFunc.getNodeValue(dataNode, null);
			assertTrue(StrFunc.compareText(value, aft_value));
		}
		
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			removeChilds(dataNode);
			// Same samples, but starting from a CDATA child instead.
			dataNode.appendChild(doc.createCDATASection("abc"));
			XmlFunc.setNodeValue(dataNode, value);
			String aft_value = XmlFunc.getNodeValue(dataNode, null);
			assertTrue(StrFunc.compareText(value, aft_value));
		}
		
		// Starting from a child element, only null is expected to read back equal; any other
		// sample must differ.
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			removeChilds(dataNode);
			dataNode.appendChild(doc.createElement("innerNode")).appendChild(doc.createTextNode("abc"));
			XmlFunc.setNodeValue(dataNode, value);
			String aft_value = XmlFunc.getNodeValue(dataNode, null);
			if(StrFunc.isNull(value)) {
				assertTrue(StrFunc.compareText(value, aft_value));
			} else {
				assertFalse(StrFunc.compareText(value, aft_value));
			}
		}
	}
	
	private static void removeChilds(Node node) {
		NodeList childNodes = node.getChildNodes();
		// A null list counts as no children, so nothing is removed.
		int len = childNodes == null ? 0 : childNodes.getLength();
		// 子节点列表是动态的，从后往前删除
		for(int i = len - 1; i >= 0; i--) {
			node.removeChild(childNodes.item(i));
		}
	}
	
	public void testGetNodePath() throws Exception {
		Document doc = XmlFunc.getDocument("<root><a><b><c id=\"c_\"/></b></a></root>");
		Node e = doc.getElementsByTagName("c").item(0);
		String nodePath = XmlFunc.getNodePath(e);
		// Node names run from c up to the document node, each followed by a slash.
		assertEquals("c/b/a/root/#document/", nodePath);
	}
	
}
