/*
 * Exercises the XmlFunc helpers on a small document. They parse XML text or bytes into a DOM, find
 * elements by id or by attribute anywhere in the tree, and read and write text, CDATA and
 * attributes. The document is then saved in a chosen charset and parsed again to show the edits
 * survive the round trip. Other tests cover declaration strings, null-input defaults, malformed
 * text, and cloning a node to a given depth.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlFuncJobTest {

  /**
   * The root has 7 child nodes: whitespace, item, whitespace, comment, whitespace, group,
   * whitespace. Item 1 holds the text "一" followed by a CDATA section containing "<b>", and item 2
   * sits one level down, inside group.
   */
  private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root id=\"r\">\n"
      + "  <item id=\"1\" name=\"甲\">一<![CDATA[<b>]]></item>\n  <!-- c -->\n  <group><item id=\"2\" flag=\"true\">true</item></group>\n</root>";

  /** Parse a document, query and change it, save it in a charset and parse the result again. */
  @Test
  public void parseEditSaveReparse() throws Exception {
    Document doc = XmlFunc.getDocument(XML);
    Element root = XmlFunc.getRootElement(doc);
    assertEquals(7, root.getChildNodes().getLength());
    Element two = XmlFunc.getElementByIdInDepth(doc, "2");
    assertEquals("item", two.getNodeName());
    // The path starts with the node's own name and climbs through each ancestor, putting a "/"
    // after every name and ending at "#document/".
    assertEquals("item/group/root/#document/", XmlFunc.getNodePath(two));
    assertEquals(two, XmlFunc.getChildNodeByAttributeInDepth(root, "flag", "true"));
    // The child "item" of group has the text "true", so the result is true rather than the false
    // default.
    assertTrue(XmlFunc.getNodeBoolValue(two.getParentNode(), "item", false));
    Element one = XmlFunc.getElementByAttributeInDepth(doc, "name", "甲");
    assertEquals("<b>", XmlFunc.getItemCDATAContent(one, null));
    // Only the text before the CDATA section comes back, not "<b>".
    assertEquals("一", XmlFunc.getNodeValue(one, "def"));
    XmlFunc.setItemCDATAContent(one, null);
    XmlFunc.addNodeCDATAValue(root, "note", "a]]>b");
    XmlFunc.addNodeValue(root, "ok", true);
    XmlFunc.setElementAttribute(one, "name", null);
    XmlFunc.setElementAttribute(one, "title", "x\"y&z");

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XmlFunc.saveDocument(doc, out, "GBK", false);
    String s = new String(out.toByteArray(), "GBK");
    // The output starts with a declaration naming GBK, and the root follows directly with no line
    // break.
    assertTrue(s.startsWith("<?xml version=\"1.0\" encoding=\"GBK\"?><root id=\"r\">"));
    Document again = XmlFunc.getDocument(new ByteArrayInputStream(out.toByteArray()));
    Element r2 = again.getDocumentElement();
    // The count is 9: the original 7 children plus the new note and ok elements.
    assertEquals(9, r2.getChildNodes().getLength());
    Element one2 = XmlFunc.getChildNodeByIdInDepth(r2, "1");
    assertFalse(one2.hasAttribute("name"));
    assertEquals("x\"y&z", one2.getAttribute("title"));
    assertEquals("a]]>b", r2.getElementsByTagName("note").item(0).getTextContent());
    assertEquals("true", XmlFunc.getNodeValue(r2, "ok", null));
  }

  @Test
  public void declarationAndDefaults() throws Exception {
    // With no charset and no document, the output is just a GB2312 declaration and two CRLFs.
    assertEquals("<?xml version=\"1.0\" encoding=\"GB2312\"?>\r\n\r\n", XmlFunc.document2str(null));
    Document d = XmlFunc.createDocument("报表");
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<报表/>\r\n", XmlFunc.document2str(d, "UTF-8"));
    // a root name read from a line of text may carry blanks around it
    assertEquals("报表", XmlFunc.createDocument(" 报表\n").getDocumentElement().getNodeName());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XmlFunc.saveDocument_BOM(d, out);
    byte[] bom = out.toByteArray();
    assertEquals((byte) 0xEF, bom[0]);
    assertEquals("报表", XmlFunc.getDocument(new ByteArrayInputStream(bom)).getDocumentElement().getNodeName());
    // Null text gives an empty document, not null.
    assertNull(XmlFunc.getDocument((String) null).getDocumentElement());
    // For a null node, the two-argument form returns "", while the three-argument form returns its
    // default.
    assertEquals("", XmlFunc.getNodeValue(null, "def"));
    assertEquals("def", XmlFunc.getNodeValue(null, "x", "def"));
  }

  @Test(expected = org.xml.sax.SAXParseException.class)
  public void malformedTextThrows() throws Exception {
    XmlFunc.getDocument("<root></table>");
  }

  @Test(expected = IllegalArgumentException.class)
  public void lookupNeedsValue() {
    XmlFunc.getElementByIdInDepth(null, null);
  }

  @Test
  public void cloneByDepth() throws Exception {
    Document doc = XmlFunc.getDocument(XML);
    Document to = XmlFunc.createDocument("t");
    Node root = doc.getDocumentElement();
    assertTrue(root.isEqualNode(XmlFunc.cloneNode(to, root, true)));
    // Without a depth, the clone does not equal the full subtree.
    assertFalse(root.isEqualNode(XmlFunc.cloneNode(to, root)));
    Node shallow = XmlFunc.cloneNode(to, root, 1);
    assertEquals(7, shallow.getChildNodes().getLength());
    // Depth 1 copies the root's 7 direct children, but item(1), the first item, comes without its
    // own children.
    assertEquals(0, shallow.getChildNodes().item(1).getChildNodes().getLength());
    // Cloning a Document node gives null.
    assertNull(XmlFunc.cloneNode(to, doc, 3));
  }
}
