/*
 * Reads, writes and queries DOM documents; every member is static, and none keeps state between
 * calls. Parsing goes through getDocumentBuilder, whose builder turns parse errors into exceptions
 * through ERROR_HANDLER. The saveDocument overloads resolve the charset, where empty means
 * DEFAULT_CHARSET, and wrap byte streams in a writer of that charset. They then hand off to
 * writeNode, which writes the declaration and recurses through writeTree, escaping text through
 * escape. saveNode takes the same path for stream results and uses a JAXP Transformer otherwise.
 * The remaining helpers read and set node values, copy nodes into another document with a depth
 * limit, and search elements by attribute depth-first.
 */
package com.mellavex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * xml文档（DOM）的读取、写出和查询。
 * 
 * 写出由本类自己完成，节点原样输出，不增减空白：先写声明&lt;?xml version="1.0" encoding="..."?&gt;，
 * 参数format为true时在声明后和文档末尾各写一个回车换行。缺省编码为GB2312。
 */
public class XmlFunc {

  /**
   * 缺省的编码
   */
  public static final String DEFAULT_CHARSET = "GB2312";

  /**
   * Written between top-level document children regardless of format, and also after the
   * declaration and at the very end when format is true.
   */
  private static final String CRLF = "\r\n";

  public XmlFunc() {
  }

  /*------------------------------ 读取 ------------------------------*/

  /**
   * 不识别名字空间的DocumentBuilder，不加载外部DTD，解析错误抛出异常
   */
  public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
    // A new factory and builder are made on every call, so callers never share a builder.
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(false);
    f.setValidating(false);
    // Entity references stay as nodes instead of being replaced by their text; writeTree later
    // prints them back as &name;.
    f.setExpandEntityReferences(false);
    try {
      // Without this feature a non-validating parser may still fetch the external DTD named in a
      // DOCTYPE.
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException e) {
      //不支持此特性的解析器按它的缺省方式处理
    }
    DocumentBuilder db = f.newDocumentBuilder();
    // With this handler, recoverable errors stop the parse with an exception as fatal ones do.
    db.setErrorHandler(ERROR_HANDLER);
    return db;
  }

  /**
   * 解析错误作为异常抛出，不打印到控制台；警告忽略
   */
  private static final org.xml.sax.ErrorHandler ERROR_HANDLER = new org.xml.sax.ErrorHandler() {
    public void warning(org.xml.sax.SAXParseException e) {
    }

    public void error(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
      // Rethrowing aborts the parse, and parse() passes this exception on to the caller.
      throw e;
    }

    public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
      throw e;
    }
  };

  /**
   * 解析xml文本；s为null时返回一个空文档
   */
  public static Document getDocument(String s) throws Exception {
    if (s == null)
      return getDocumentBuilder().newDocument();
    // Text goes through a Reader, so any encoding named in its declaration does not affect
    // decoding.
    return getDocument(new StringReader(s));
  }

  public static Document getDocument(InputStream in) throws Exception {
    // With byte input the parser works out the encoding itself from the declaration or a byte
    // order mark.
    return getDocumentBuilder().parse(in);
  }

  public static Document getDocument(Reader in) throws Exception {
    return getDocumentBuilder().parse(new InputSource(in));
  }

  /**
   * 解析相对于类cls的资源name（cls为null时相对于本类）；资源不存在时返回null
   */
  public static Document getDocumentFrom(String name, Class cls) throws Exception {
    if (name == null)
      return null;
    if (cls == null)
      cls = XmlFunc.class;
    // A name starting with '/' is looked up from the classpath root; any other name is resolved
    // relative to the package of cls.
    InputStream in = cls.getResourceAsStream(name);
    if (in == null)
      return null;
    try {
      return getDocument(in);
    }
    finally {
      // The stream is closed even when parsing throws.
      in.close();
    }
  }

  /**
   * 创建文档：s以"<"开头时作为xml文本解析，否则创建以s为根元素名的文档；s为null时返回空文档
   */
  public static Document createDocument(String s) throws Exception {
    if (s == null)
      return getDocumentBuilder().newDocument();
    // Trimming only decides the branch: xml text is parsed untrimmed, but an element name is used
    // trimmed, so " root " becomes element "root".
    String t = s.trim();
    if (t.startsWith("<"))
      return getDocument(s);
    Document doc = getDocumentBuilder().newDocument();
    // createElement throws a DOMException when t is not a legal element name, for example "a b".
    doc.appendChild(doc.createElement(t));
    return doc;
  }

  /**
   * Also null for a document that has no root element yet.
   */
  public static Element getRootElement(Document doc) {
    return doc == null ? null : doc.getDocumentElement();
  }

  /*------------------------------ 写出 ------------------------------*/

  private static String charset(String charset) {
    // Both null and "" fall back to DEFAULT_CHARSET; on the stream paths any other name must be
    // one the platform supports, or the writer constructor throws.
    return charset == null || charset.length() == 0 ? DEFAULT_CHARSET : charset;
  }

  /**
   * 以GB2312编码写出文档
   */
  public static void saveDocument(Document doc, OutputStream out) throws Exception {
    // The null charset resolves to DEFAULT_CHARSET inside the four-argument overload.
    saveDocument(doc, out, null, true);
  }

  public static void saveDocument(Document doc, OutputStream out, String charset) throws Exception {
    saveDocument(doc, out, charset, true);
  }

  /**
   * 写出文档
   * @param charset 编码，为空时为GB2312
   * @param format 是否在声明后和末尾写回车换行
   */
  public static void saveDocument(Document doc, OutputStream out, String charset, boolean format) throws Exception {
    charset = charset(charset);
    // The writer is only flushed and never closed, so out stays open for the caller.
    Writer w = new OutputStreamWriter(out, charset);
    saveDocument(doc, w, charset, format);
    w.flush();
  }

  public static void saveDocument(Document doc, Writer out, String charset) throws Exception {
    saveDocument(doc, out, charset, true);
  }

  /**
   * 写出文档到Writer，charset只用于声明
   */
  public static void saveDocument(Document doc, Writer out, String charset, boolean format) throws Exception {
    // No encoding happens here; the Writer decides any bytes, so the caller must match it to the
    // declared charset.
    writeNode(doc, out, charset(charset), format);
    out.flush();
  }

  /**
   * 以带BOM的UTF-8写出文档
   */
  public static void saveDocument_BOM(Document doc, OutputStream out) throws Exception {
    // These bytes go out before any text, and the declaration that follows names UTF-8 to match
    // them.
    out.write(0xEF);
    out.write(0xBB);
    out.write(0xBF);
    saveDocument(doc, out, "UTF-8", true);
  }

  /**
   * 把一个节点（及其子孙）作为xml文档写到result中；result不是StreamResult时使用jaxp的Transformer
   */
  public static void saveNode(Node node, Result result, String charset, boolean format) throws Exception {
    charset = charset(charset);
    // A Writer takes precedence over an OutputStream; a StreamResult with neither, such as one
    // holding only a system id, falls through to the Transformer.
    if (result instanceof StreamResult) {
      StreamResult sr = (StreamResult) result;
      if (sr.getWriter() != null) {
        writeNode(node, sr.getWriter(), charset, format);
        sr.getWriter().flush();
        return;
      }
      if (sr.getOutputStream() != null) {
        Writer w = new OutputStreamWriter(sr.getOutputStream(), charset);
        writeNode(node, w, charset, format);
        w.flush();
        return;
      }
    }
    // The Transformer writes its own declaration and layout, so output differs from writeNode's;
    // the factory is looked up on each call and follows any property set by fixTransformerFactory.
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    tf.setOutputProperty("encoding", charset);
    // Indenting may add whitespace between elements, which writeNode never adds inside the tree.
    tf.setOutputProperty("indent", format ? "yes" : "no");
    tf.transform(new DOMSource(node), result);
  }

  public static String document2str(Document doc) throws Exception {
    return document2str(doc, null);
  }

  /**
   * 文档的文本形式（含声明，缺省编码为GB2312）
   */
  public static String document2str(Document doc, String charset) throws Exception {
    StringWriter w = new StringWriter(1024);
    // Through a StringWriter no bytes are produced: the charset appears only in the declaration,
    // and format adds the CRLFs.
    saveDocument(doc, w, charset, true);
    return w.toString();
  }

  /**
   * 文档按charset（缺省GB2312）编码的字节
   */
  public static byte[] document2bytes(Document doc, String charset) throws Exception {
    // 4 KB is only the starting buffer size; it grows as needed.
    ByteArrayOutputStream out = new ByteArrayOutputStream(4 * 1024);
    saveDocument(doc, out, charset, true);
    // The bytes are encoded in the same charset the declaration names, because one resolved value
    // feeds both.
    return out.toByteArray();
  }

  /**
   * Writes the declaration and then the node. For a document, each top-level child is written in
   * turn, with a CRLF after each non-text child that has a following sibling. So a comment and a
   * root give "<?xml ...?>\r\n<!--c-->\r\n<root/>\r\n" with format true. A null node yields just
   * the declaration.
   */
  private static void writeNode(Node node, Writer w, String charset, boolean format) throws IOException {
    w.write("<?xml version=\"1.0\" encoding=\"");
    w.write(charset);
    w.write("\"?>");
    if (format)
      w.write(CRLF);
    if (node != null) {
      if (node.getNodeType() == Node.DOCUMENT_NODE) {
        Node c = node.getFirstChild();
        while (c != null) {
          writeTree(c, w);
          if (c.getNodeType() != Node.TEXT_NODE && c.getNextSibling() != null)
            w.write(CRLF);
          c = c.getNextSibling();
        }
      }
      else {
        writeTree(node, w);
      }
    }
    if (format)
      w.write(CRLF);
  }

  /**
   * Recursively writes a node in document order without adding any whitespace; node types not
   * listed, such as a bare attribute, entity or notation, write nothing.
   */
  private static void writeTree(Node n, Writer w) throws IOException {
    switch (n.getNodeType()) {
      case Node.ELEMENT_NODE: {
        w.write('<');
        w.write(n.getNodeName());
        // Attributes are written in NamedNodeMap order, which need not match the source order.
        NamedNodeMap attrs = n.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          Attr a = (Attr) attrs.item(i);
          w.write(' ');
          w.write(a.getName());
          w.write("=\"");
          escape(a.getValue(), w, true);
          w.write('"');
        }
        Node c = n.getFirstChild();
        // An element with no children becomes <a/>, while one whose only child is an empty text
        // node becomes <a></a>.
        if (c == null) {
          w.write("/>");
          return;
        }
        w.write('>');
        while (c != null) {
          writeTree(c, w);
          c = c.getNextSibling();
        }
        w.write("</");
        w.write(n.getNodeName());
        w.write('>');
        return;
      }
      case Node.TEXT_NODE:
        escape(n.getNodeValue(), w, false);
        return;
      case Node.CDATA_SECTION_NODE: {
        String v = n.getNodeValue();
        w.write("<![CDATA[");
        // A "]]>" inside the data would end the section early, so it is split across two sections:
        // "a]]>b" is written as <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as "a]]>b".
        w.write(v == null ? "" : v.replace("]]>", "]]]]><![CDATA[>"));
        w.write("]]>");
        return;
      }
      case Node.COMMENT_NODE:
        w.write("<!--");
        // Comment text is written as is, without escaping.
        w.write(n.getNodeValue() == null ? "" : n.getNodeValue());
        w.write("-->");
        return;
      case Node.PROCESSING_INSTRUCTION_NODE:
        w.write("<?");
        w.write(n.getNodeName());
        String d = n.getNodeValue();
        if (d != null && d.length() > 0) {
          w.write(' ');
          w.write(d);
        }
        w.write("?>");
        return;
      case Node.ENTITY_REFERENCE_NODE:
        // Kept entity references are written back by name only; their child nodes are not written.
        w.write('&');
        w.write(n.getNodeName());
        w.write(';');
        return;
      case Node.DOCUMENT_TYPE_NODE: {
        org.w3c.dom.DocumentType dt = (org.w3c.dom.DocumentType) n;
        w.write("<!DOCTYPE ");
        w.write(dt.getName());
        if (dt.getPublicId() != null) {
          w.write(" PUBLIC \"" + dt.getPublicId() + "\"");
          if (dt.getSystemId() != null)
            w.write(" \"" + dt.getSystemId() + "\"");
        }
        else if (dt.getSystemId() != null) {
          w.write(" SYSTEM \"" + dt.getSystemId() + "\"");
        }
        // The internal subset is copied in brackets exactly as the DOM reports it.
        if (dt.getInternalSubset() != null && dt.getInternalSubset().length() > 0)
          w.write(" [" + dt.getInternalSubset() + "]");
        w.write('>');
        return;
      }
      case Node.DOCUMENT_NODE:
      // Nested documents or fragments write only their children, with no declaration and no
      // separators.
      case Node.DOCUMENT_FRAGMENT_NODE: {
        Node c = n.getFirstChild();
        while (c != null) {
          writeTree(c, w);
          c = c.getNextSibling();
        }
        return;
      }
      default:
        return;
    }
  }

  /**
   * Escapes markup characters, and attr selects attribute rules. In attributes, a quote, newline
   * and tab become &quot;, &#10; and &#9;, so attribute normalisation on reparse cannot turn them
   * into spaces. In text they stay literal. A carriage return becomes &#13; in both, because
   * parsers turn a raw CR into LF.
   */
  private static void escape(String s, Writer w, boolean attr) throws IOException {
    if (s == null)
      return;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<':
          w.write("&lt;");
          break;
        case '>':
          w.write("&gt;");
          break;
        case '&':
          w.write("&amp;");
          break;
        case '"':
          if (attr)
            w.write("&quot;");
          else
            w.write(c);
          break;
        case '\r':
          w.write("&#13;");
          break;
        case '\n':
        case '\t':
          if (attr)
            w.write("&#" + (int) c + ";");
          else
            w.write(c);
          break;
        default:
          w.write(c);
      }
    }
  }

  /**
   * 根据虚拟机设置系统属性javax.xml.transform.TransformerFactory：IBM的或1.3版的虚拟机用xalan，其它用jdk自带的xsltc
   */
  public static void fixTransformerFactory() {
    // Sets a JVM-wide system property, so it affects every later TransformerFactory lookup in the
    // process, including saveNode's; call it before the first transform.
    String vendor = System.getProperty("java.vendor", "");
    String version = System.getProperty("java.version", "");
    String impl;
    if (vendor.indexOf("IBM") >= 0 || version.startsWith("1.3"))
      impl = "org.apache.xalan.processor.TransformerFactoryImpl";
    else
      impl = "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";
    System.setProperty("javax.xml.transform.TransformerFactory", impl);
  }

  /*------------------------------ 节点的值 ------------------------------*/

  /**
   * 节点的值：文本或CDATA节点为其内容；元素为其第一个子节点的文字（文本或CDATA）；其它或为空时返回def；node为null时返回""
   */
  public static String getNodeValue(Node node, String def) {
    // Attribute nodes give their value too. For an element only the first child counts: in
    // <a><!--x-->text</a> that child is a comment, so def is returned. An empty value also returns
    // def.
    if (node == null)
      return "";
    String v = null;
    short t = node.getNodeType();
    if (t == Node.TEXT_NODE || t == Node.CDATA_SECTION_NODE || t == Node.ATTRIBUTE_NODE) {
      v = node.getNodeValue();
    }
    else if (t == Node.ELEMENT_NODE) {
      Node c = node.getFirstChild();
      if (c != null && (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE))
        v = c.getNodeValue();
    }
    return v == null || v.length() == 0 ? def : v;
  }

  /**
   * 节点名为name的第一个子节点的值（name可以为"#text"、"#cdata-section"），没有或为空时返回def
   */
  public static String getNodeValue(Node node, String name, String def) {
    // Matches on getNodeName, so element names work, and "#text" or "#cdata-section" select text
    // children. Only the first child with the name is examined: if it is empty, def is returned
    // even when a later sibling with that name has a value.
    if (node == null || name == null)
      return def;
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (name.equals(c.getNodeName())) {
        // Passing null as the default turns a missing or empty value into null, which the next
        // line replaces with def.
        String v = getNodeValue(c, null);
        return v == null ? def : v;
      }
    }
    return def;
  }

  /**
   * 名为name的子节点的值是否为"true"（忽略大小写）；没有或为空时返回def
   */
  public static boolean getNodeBoolValue(Node node, String name, boolean def) {
    // After trimming, "true" or "false" in any case and "1" or "0" are accepted; anything else,
    // such as "yes", returns def.
    String v = getNodeValue(node, name, null);
    if (v == null || v.trim().length() == 0)
      return def;
    v = v.trim();
    if (v.equalsIgnoreCase("true") || v.equals("1"))
      return true;
    if (v.equalsIgnoreCase("false") || v.equals("0"))
      return false;
    return def;
  }

  /**
   * 设置节点的值：文本等节点直接设置，元素设置其第一个子节点（文本或CDATA）的值；没有这样的子节点时不设置
   */
  public static void setNodeValue(Node node, String value) {
    if (node == null)
      return;
    short t = node.getNodeType();
    // An element whose first child is not text or CDATA is left unchanged, and null becomes "" for
    // that child; other node types receive value as passed, null included.
    if (t == Node.ELEMENT_NODE) {
      Node c = node.getFirstChild();
      if (c != null && (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE))
        c.setNodeValue(value == null ? "" : value);
    }
    else {
      node.setNodeValue(value);
    }
  }

  /**
   * 增加一个名为name、文字为value的子元素；node、name或value为null时不增加
   */
  public static void addNodeValue(Node node, String name, String value) {
    if (node == null || name == null || value == null)
      return;
    // getOwnerDocument is null for a Document, so node must be a node owned by a document, not the
    // document itself.
    Document doc = node.getOwnerDocument();
    Element e = doc.createElement(name);
    e.appendChild(doc.createTextNode(value));
    node.appendChild(e);
  }

  public static void addNodeValue(Node node, String name, boolean value) {
    // The element text is "true" or "false", which getNodeBoolValue reads back.
    addNodeValue(node, name, String.valueOf(value));
  }

  /**
   * 增加一个名为name、内容为CDATA(value)的子元素；node、name或value为null时不增加
   */
  public static void addNodeCDATAValue(Node node, String name, String value) {
    if (node == null || name == null || value == null)
      return;
    // Same precondition as addNodeValue: node must not be a Document.
    Document doc = node.getOwnerDocument();
    Element e = doc.createElement(name);
    e.appendChild(doc.createCDATASection(value));
    node.appendChild(e);
  }

  /**
   * 节点的第一个CDATA子节点的内容，没有时返回def；node为null时返回""
   */
  public static String getItemCDATAContent(Node node, String def) {
    if (node == null)
      return "";
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      // Only CDATA children count; text children, including whitespace before the section, are
      // passed over.
      if (c.getNodeType() == Node.CDATA_SECTION_NODE)
        return c.getNodeValue();
    }
    return def;
  }

  /**
   * 用内容为value的CDATA节点替换节点原有的第一个CDATA子节点，新节点作为第一个子节点；value为null时只去掉原有的CDATA子节点
   */
  public static void setItemCDATAContent(Node node, String value) {
    if (node == null)
      return;
    // Stops right after removeChild, so only the first CDATA child goes and the detached node's
    // sibling link is never followed.
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.CDATA_SECTION_NODE) {
        node.removeChild(c);
        break;
      }
    }
    if (value == null)
      return;
    // A Document has no owner document, so it serves as its own factory.
    Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
    // Inserting before the current first child puts the section first; on a childless node the
    // reference is null and insertBefore appends.
    node.insertBefore(doc.createCDATASection(value), node.getFirstChild());
  }

  /**
   * 设置元素的属性，value为null时删除该属性；e为null时什么也不做
   */
  public static void setElementAttribute(Element e, String name, String value) {
    // A null name is ignored instead of being passed to the DOM.
    if (e == null || name == null)
      return;
    if (value == null)
      e.removeAttribute(name);
    else
      e.setAttribute(name, value);
  }

  /**
   * 从node到文档的各节点的名字，每个后面跟"/"；null返回""
   */
  public static String getNodePath(Node node) {
    // Names run from the node upward: a text node under <b> inside root <a> gives
    // "#text/b/a/#document/".
    StringBuffer sb = new StringBuffer(64);
    for (Node n = node; n != null; n = n.getParentNode()) {
      sb.append(n.getNodeName()).append('/');
    }
    return sb.toString();
  }

  /**
   * 检查节点及其子孙中值为null的文本节点，发现时抛出RuntimeException
   */
  public static void checkNullNode(Node node) {
    if (node == null)
      return;
    // The walk is depth-first over child nodes only, not attributes, and it stops at the first
    // null-valued text node, putting its path in the message.
    if (node.getNodeType() == Node.TEXT_NODE && node.getNodeValue() == null)
      throw new RuntimeException("发现文字为null的text节点：" + getNodePath(node));
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
      checkNullNode(c);
  }

  /*------------------------------ 复制 ------------------------------*/

  /**
   * 把node复制到doc中（不含子节点，属性的值保留）
   */
  public static Node cloneNode(Document doc, Node node) {
    // A shallow import still brings an element's attributes along.
    return cloneNode(doc, node, false);
  }

  /**
   * 把node复制到doc中，deep为true时包括全部子孙；文档或文档类型节点不能复制，返回null
   */
  public static Node cloneNode(Document doc, Node node, boolean deep) {
    // Integer.MAX_VALUE stands for unlimited depth, since it loses one per level and no real
    // nesting uses it up.
    return cloneNode(doc, node, deep ? Integer.MAX_VALUE : 0);
  }

  /**
   * 把node复制到doc中，连同其下depth层的子孙（depth&lt;=0时只复制node自己，属性节点总是带着值）；
   * 文档或文档类型节点不能复制，返回null
   */
  public static Node cloneNode(Document doc, Node node, int depth) {
    if (node == null)
      return null;
    short t = node.getNodeType();
    if (t == Node.DOCUMENT_NODE || t == Node.DOCUMENT_TYPE_NODE)
      return null;
    // Attributes are imported deep so their value text comes along. Every other node is imported
    // shallow, and the loop below copies its children one level per recursion. Depth 1 therefore
    // copies the node and its direct children with their attributes, but no grandchildren.
    Node r = doc.importNode(node, t == Node.ATTRIBUTE_NODE);
    if (t != Node.ATTRIBUTE_NODE && depth > 0) {
      for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
        Node cc = cloneNode(doc, c, depth - 1);
        // Children that cannot be copied come back null and are skipped.
        if (cc != null)
          r.appendChild(cc);
      }
    }
    return r;
  }

  /*------------------------------ 查找 ------------------------------*/

  private static void checkParam(Object o, String v, String msg) {
    // Rejects a null object and a null or empty string; the value being searched for is not
    // checked.
    if (o == null || v == null || v.length() == 0)
      throw new IllegalArgumentException(msg);
  }

  /**
   * 文档中属性id等于id的第一个元素，没有时返回null；参数为空时抛出异常
   */
  public static Element getElementByIdInDepth(Document doc, String id) {
    checkParam(doc, id, "参数不得为空");
    // Starts at the root with self true, so the root itself can match.
    return findByAttr(doc.getDocumentElement(), "id", id, true);
  }

  /**
   * ele的子孙中属性id等于id的第一个元素，没有时返回null；参数为空时抛出异常
   */
  public static Element getChildNodeByIdInDepth(Element ele, String id) {
    checkParam(ele, id, "参数不得为空 ");
    // With self false the search skips ele and looks only at its descendants.
    return findByAttr(ele, "id", id, false);
  }

  /**
   * 文档中属性name等于value的第一个元素（深度优先，包括根元素），没有时返回null
   */
  public static Element getElementByAttributeInDepth(Document doc, String name, String value) {
    checkParam(doc, name, "参数不得为空");
    // A null value matches nothing, since equals(null) is false, so the search returns null.
    return findByAttr(doc.getDocumentElement(), name, value, true);
  }

  /**
   * ele的子孙中属性name等于value的第一个元素，没有时返回null
   */
  public static Element getChildNodeByAttributeInDepth(Element ele, String name, String value) {
    checkParam(ele, name, "参数不得为空 ");
    return findByAttr(ele, name, value, false);
  }

  /**
   * Pre-order depth-first: each element is tested before its children, and children are visited
   * left to right, so the first match in document order wins. hasAttribute is checked first
   * because getAttribute returns "" for a missing attribute, which would otherwise match an empty
   * value.
   */
  private static Element findByAttr(Element e, String name, String value, boolean self) {
    if (e == null)
      return null;
    if (self && e.hasAttribute(name) && e.getAttribute(name).equals(value))
      return e;
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.ELEMENT_NODE) {
        Element r = findByAttr((Element) c, name, value, true);
        if (r != null)
          return r;
      }
    }
    return null;
  }
}
