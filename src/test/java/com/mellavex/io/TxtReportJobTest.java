/*
 * Round-trips a tagged report text: TxtSaver writes a head block of key=value lines and a body tag
 * in GBK into a memory buffer. TxtLoader then reads them back as tags, content maps and tag
 * attributes. A second test drives BufferedReader2 directly to check line ends, maps with quoted
 * values, and tags with odd attributes.
 */
package com.mellavex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import com.mellavex.util.StringMap;

public class TxtReportJobTest {

  /** Write a tagged report text with TxtSaver, read it back with TxtLoader. */
  @Test
  public void saveAndLoadReport() throws Exception {
    MyByteArrayOutputStream buf = new MyByteArrayOutputStream();
    TxtSaver s = new TxtSaver();
    s.prepareWrite(buf, "GBK");
    s.writeTagStart("head");
    s.writeValueln("name", "月报");
    s.writeValueln("rows", 12);
    // An empty value is written but read back as null from the content map.
    s.writeValueln("empty", "");
    s.writeValueln("note", s.encode("多行\r\n说明", "base64"));
    // Written raw: the doubled quote and the line break inside the quotes must come back as one
    // value.
    s.writeLine("text=\"a\"\"b\r\nc\"");
    s.writeTagEnd("head");
    s.writeLine();
    s.writeLine("<body rowCount=1 colCount=2 title=\"x y\">");
    s.writeLine("</body>");
    s.flush();

    TxtLoader l = new TxtLoader();
    l.prepareRead(buf.asInputStream(), "GBK");
    String tag = l.readLine();
    assertTrue(l.isTag(tag, "<head"));
    StringMap head = l.getContentMap(l.getTagEnd(tag));
    assertEquals("月报", head.getValue("name"));
    assertEquals("12", head.getValue("rows"));
    assertNull(head.getValue("empty"));
    assertEquals("a\"b\r\nc", head.getValue("text"));
    assertEquals("多行\r\n说明", l.decode(head.getValue("note"), "base64"));
    // The empty line written by writeLine() is read as an empty string before the body tag.
    assertEquals("", l.readLine());
    assertEquals("<body", l.readTag());
    assertEquals("2", l.tagAttr.getValue("colCount"));
    assertEquals("x y", l.tagAttr.getValue("title"));
    assertEquals("body", l.getTagName("<body rowCount=1>"));
    assertEquals("", l.readLineUtil("</body>"));
    assertFalse(l.hasLine());
  }

  @Test
  public void readerLineAndMapRules() throws Exception {
    BufferedReader2 r = new BufferedReader2(new StringReader("a\r\n\rb\nc\r\nEND\r\nx=1;y=\"2;3\";;z=\r\n"), 3);
    // Returns everything before the END line as one string, keeping the mixed CR, LF and CRLF
    // breaks between lines.
    assertEquals("a\r\n\rb\nc", r.readLineUntil("END"));
    StringMap m = new StringMap(";", "=");
    r.readMap(null, ';', '=', m);
    assertEquals("1", m.getValue("x"));
    assertEquals("2;3", m.getValue("y"));
    // z= with nothing after it reads as null, not as an empty string.
    assertNull(m.getValue("z"));
    assertNull(r.readLine());
    assertNull(r.readLineUntil("END"));

    r = new BufferedReader2(new StringReader("<a v1=1 v2= v3=\"\"/>\r\n<b/>\nrest"), 2);
    StringMap attrs = new StringMap(" ", "=");
    assertEquals("<a", r.readTag(attrs));
    // Only two of the three attributes are kept, and the quoted empty v3 stays an empty string
    // rather than null.
    assertEquals(2, attrs.size());
    assertEquals("", attrs.getValue("v3"));
    // A self-closing tag without attributes comes back whole, slash included.
    assertEquals("<b/>", r.readTag(attrs));
    assertEquals("rest", r.readLine());
    assertTrue(BufferedReader2.strCompare("xab", 1, "ab".toCharArray(), 0, 2));
    assertFalse(BufferedReader2.strCompare("a", 0, new StringBuffer("ab"), 0, 2));
  }
}
