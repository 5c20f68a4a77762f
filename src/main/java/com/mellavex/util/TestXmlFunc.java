/*
 * Exercises the static XML helpers of XmlFunc under JUnit 4: parsing from streams, readers,
 * strings and class-relative resources, building documents, writing them out in several charsets,
 * and reading or editing single nodes. The writing tests share one path: a document loaded by
 * getDocumentFrom is written into a ByteArrayOutputStream, either directly or through a Writer,
 * then decoded by Func4TestXmlFunc.readByte, reparsed by Func4TestXmlFunc.strTdoc, and compared
 * with the source at fixed child positions. Each method that needs a document loads its own, so
 * DOM edits made in one method do not reach another through these locals. System properties
 * outlive a method: the parser driver, transformer factory, vendor and version values set here
 * stay set for the rest of the JVM. Many checks expect XmlFunc to accept null arguments, and rely
 * on catch blocks that take Exception while letting AssertionError through.
 */
package com.mellavex.util;

import com.mellavex.util.xmlTestSourse.Func4TestXmlFunc;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * JUnit 4 tests for XmlFunc. Fixture files come from Func4TestXmlFunc, and most assertions index
 * straight into DOM child lists. The expected positions hold only while those files keep their
 * exact layout, including the whitespace between elements.
 */
public class TestXmlFunc {
    /**
     * JUnit 4 creates a fresh instance through this public no-argument constructor for every test
     * method. The class declares no fields, so that instance carries nothing from one test method
     * to the next.
     */
    public TestXmlFunc() {
    }

    /**
     * @see XmlFunc#getDocumentBuilder()
     */
    @Test
    public void testGetDocumentBuilder() throws Exception {
        // 返回的应该是com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderImpl
        Assert.assertEquals("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderImpl", XmlFunc.getDocumentBuilder()
                .getClass().getName());
    }

    /**
     * @see XmlFunc#getDocument(InputStream)
     */
    @Test
    public void testGetDocumentInputStream() throws Exception {
        //是合法的xml
        InputStream is = null;
        // is is shared by all the blocks of this method. Each block points it at a newly opened
        // fixture and its own finally closes that stream, so the next block can reuse the variable
        // without leaving a file open behind it.
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("right-test.xml"));
            // The parser gets raw bytes here rather than characters, so decoding is left to the
            // parsing side. In the Reader test further down, an InputStreamReader decodes first
            // instead.
            Document doc = XmlFunc.getDocument(is);
            Assert.assertNotNull(doc);
            // Child lists include whitespace text nodes, so inside an element the non-text nodes
            // sit at odd indexes and "#text" at even ones. The 15 children of item(4) are 7
            // non-text nodes at 1, 3, ..., 13 and 8 text nodes at 0, 2, ..., 14. Editing
            // whitespace in right-test.xml shifts every index used below.
            NodeList nodes = doc.getChildNodes();
            // All five document-level children come before the root, which is the last of them at
            // index 4. Adding or removing a comment, processing instruction or doctype ahead of
            // the root in right-test.xml changes both this count and the index 4 used on the next
            // lines.
            Assert.assertEquals(5, nodes.getLength());
            // Document-level child lists hold no whitespace text nodes, so all five children here
            // are real nodes. item(2) carries the name "resume", but the root element that later
            // tests cast to Element, and that getRootElement returns, is item(4).
            Assert.assertEquals("resume", nodes.item(2).getNodeName());
            // nodes is rebound from the document's list to the root's own child list. Every later
            // index in this block therefore addresses children of the root, not children of the
            // document.
            nodes = nodes.item(4).getChildNodes();
            Assert.assertEquals(15, nodes.getLength());
            Assert.assertEquals("#text", nodes.item(2).getNodeName());
            // birthday sits at index 5, the third element child of the root after positions 1 and
            // 3. An element inserted before it in the fixture would move it to 7 and shift every
            // later odd index by two.
            Assert.assertEquals("birthday", nodes.item(5).getNodeName());
            // getFirstChild reaches the text node inside birthday, whose node value is the date
            // string. Asking the birthday element itself for its node value would return null
            // instead.
            Assert.assertEquals("1990-9-4", nodes.item(5).getFirstChild().getNodeValue());
            Assert.assertEquals("#text", nodes.item(12).getNodeName());
        } finally {
            // The close runs in finally so the file is released even when an assertion above
            // fails, because an AssertionError still passes through the finally block on its way
            // out of the method.
            is.close();
        }
        //是合法的
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("testXml.xml"));
            // System properties are JVM-wide and this one is never cleared. Every test that runs
            // later in the same JVM sees it too. The parse below is still expected to succeed
            // while it is set.
            System.setProperty("org.xml.sax.driver", "weblogic.apache.xerces.parsers.SAXParser");
            // org.xml.sax.driver is the property that org.xml.sax.helpers.XMLReaderFactory reads
            // to choose a SAX reader class. getDocument must still return a document while that
            // value is in place, and the value stays set for the rest of the JVM run.
            Document doc = XmlFunc.getDocument(is);
            Assert.assertNotNull(doc);
            NodeList nodes = doc.getChildNodes();
            // testXml.xml has nothing at document level except its root, so the single child is
            // project. All later indexes in this block count from project's children, not from the
            // document.
            Assert.assertEquals(1, nodes.getLength());
            Assert.assertEquals("project", nodes.item(0).getNodeName());
            nodes = nodes.item(0).getChildNodes();
            // project has 115 children: 57 non-text nodes at odd indexes, separated by 58
            // whitespace text nodes (57 + 58 = 115). item(1) and item(55) are comments, and
            // item(99) and item(113) are target elements.
            Assert.assertEquals(115, nodes.getLength());
            // The first non-text child of project is a comment. The check compares the node type
            // with Node.COMMENT_NODE; a name check would instead compare with the fixed DOM name
            // #comment.
            Assert.assertEquals(Node.COMMENT_NODE, nodes.item(1).getNodeType());
            // Index 49 is odd, so it lands on a non-text child: the 25th one, since (49 - 1) / 2 +
            // 1 = 25. The fixture must keep a property element at that exact place among project's
            // non-text children.
            Assert.assertEquals("property", nodes.item(49).getNodeName());
            //项目再解析xml时，会把空白符、回车符的内容返回的
            Assert.assertEquals("#text", nodes.item(14).getNodeName());
        } finally {
            // Closing here releases testXml.xml before the next block reassigns is to the first of
            // the fixtures that should fail to parse.
            is.close();
        }
        //非法的xml，报错了的
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("error-test.xml"));
            // error-test.xml is expected to fail before its root starts, as the message below
            // describes. The catch accepts any Exception type, so the test checks that a failure
            // happens, not which parse error is raised.
            XmlFunc.getDocument(is);
            // Assert.fail throws AssertionError, which is an Error and not an Exception, so the
            // empty catch below lets it through. The block passes only when getDocument itself
            // throws. Every "should throw" block in this class relies on the same rule.
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            // is still refers to the error-test.xml stream here: the assignment finished before
            // getDocument threw, so this close releases that file.
            is.close();
        }
        //非法的xml，报错了的
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("error1-test.xml"));
            // error1-test.xml contains the sequence "]]>" in character data. XML allows that
            // sequence only as the end of a CDATA section, so the parser rejects the file.
            XmlFunc.getDocument(is);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The character sequence \"]]>\" must not appear in content unless used to mark the end of a CDATA section.，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            is.close();
        }
        //非法的xml，报错了的
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("test-html.html"));
            // test-html.html is HTML that leaves a link tag without an end tag. HTML permits that,
            // but XML does not, so an XML parse of the file is expected to fail.
            XmlFunc.getDocument(is);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The element type \"link\" must be terminated by the matching end-tag \"</link>\".，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            is.close();
        }
        //是html文件，但是是规范的，所以就按照xml来解析
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("test1-html.html"));
            // getDocument receives only the stream, so the .html extension has no effect on
            // parsing. test1-html.html parses because its markup is well-formed XML.
            Document doc = XmlFunc.getDocument(is);
            NodeList nodes = doc.getChildNodes();
            Assert.assertEquals(1, nodes.getLength());
            Assert.assertEquals("html", nodes.item(0).getNodeName());
            nodes = nodes.item(0).getChildNodes();
            // html has five children: head at index 1 and body at index 3, with whitespace text
            // nodes at 0, 2 and 4 around them.
            Assert.assertEquals(5, nodes.getLength());
            Assert.assertEquals("head", nodes.item(1).getNodeName());
            Assert.assertEquals("body", nodes.item(3).getNodeName());
            // 3 is Node.TEXT_NODE, here the whitespace between the body element and the end of
            // html.
            Assert.assertEquals(3, nodes.item(4).getNodeType());
        } finally {
            // This close ends the well-formed HTML case. The next two blocks repeat the failing
            // and passing pair with .txt files.
            is.close();
        }
        //非法的xml，报错了的
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("test-txt.txt"));
            // test-txt.txt begins with characters that cannot start an XML document, so parsing
            // fails in the prolog before any element is read.
            XmlFunc.getDocument(is);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            is.close();
        }
        //文件类型为txt，但是其内容是合法的xml文件，因此就按照xml文件来解析
        try {
            is = new FileInputStream(Func4TestXmlFunc.getFilePath("test1-txt.txt"));
            // This .txt file holds the same html, head and body layout as test1-html.html, and the
            // assertions below are identical, so the file extension again plays no part in
            // parsing.
            Document doc = XmlFunc.getDocument(is);
            NodeList nodes = doc.getChildNodes();
            Assert.assertEquals(1, nodes.getLength());
            Assert.assertEquals("html", nodes.item(0).getNodeName());
            nodes = nodes.item(0).getChildNodes();
            Assert.assertEquals(5, nodes.getLength());
            Assert.assertEquals("head", nodes.item(1).getNodeName());
            Assert.assertEquals("body", nodes.item(3).getNodeName());
            Assert.assertEquals(3, nodes.item(4).getNodeType());
        } finally {
            // This is the last stream the method opens; closing it leaves no fixture file open
            // once the test returns.
            is.close();
        }
    }

    /**
     * @see XmlFunc#getDocument(Reader)
     */
    @Test
    public void testGetDocumentReader() throws Exception {
        //正确的xml文档
        Reader read = null;
        // read, like is in the stream test, is shared by all blocks of this method. Closing the
        // InputStreamReader also closes the FileInputStream it wraps, so one close per block
        // releases the file.
        try {
            // InputStreamReader without a charset decodes with the platform default. A Reader
            // hands the parser characters, so the encoding in the file's declaration does not
            // drive decoding here. Chinese text in the fixture comes out right only when the
            // default charset matches the file.
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("testXml.xml")));
            // getDocument(Reader) must give the same tree as the stream variant: one
            // document-level child, project, with 115 children under it.
            Document doc = XmlFunc.getDocument(read);
            Assert.assertNotNull(doc);
            NodeList nodes = doc.getChildNodes();
            Assert.assertEquals(1, nodes.getLength());
            Assert.assertEquals("project", nodes.item(0).getNodeName());
            nodes = nodes.item(0).getChildNodes();
            Assert.assertEquals(115, nodes.getLength());
            // Index 23 is the twelfth non-text child of project, since (23 - 1) / 2 + 1 = 12. Both
            // index 23 and index 73 must hold property elements.
            Assert.assertEquals("property", nodes.item(23).getNodeName());
            // An Element's node value is always null in DOM. Its text lives in child nodes, which
            // is why value checks elsewhere go through getFirstChild().
            Assert.assertEquals(null, nodes.item(23).getNodeValue());
            Assert.assertEquals("property", nodes.item(73).getNodeName());
            Assert.assertEquals(null, nodes.item(73).getNodeValue());
            // 113 is the last odd index in the range 0 to 114, so target is the final non-text
            // child of project. Index 114 is the whitespace text after it.
            Assert.assertEquals("target", nodes.item(113).getNodeName());
            Assert.assertEquals(3, nodes.item(114).getNodeType());
            // Type 3 is Node.TEXT_NODE: the last child of project is the whitespace before its end
            // tag.
            Assert.assertEquals("#text", nodes.item(114).getNodeName());
        } finally {
            // One close on the InputStreamReader releases the underlying FileInputStream as well,
            // because closing a reader closes the stream it wraps.
            read.close();
        }
        //非法的xml，报错了的
        try {
            // Each failing case builds a new reader chain inside its try, so the finally below
            // closes the chain that this block just opened.
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("error-test.xml")));
            XmlFunc.getDocument(read);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            read.close();
        }
        //非法的xml，报错了的
        try {
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("error1-test.xml")));
            XmlFunc.getDocument(read);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The character sequence \"]]>\" must not appear in content unless used to mark the end of a CDATA section.，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            read.close();
        }
        //非法的html文件，报错了的
        try {
            // This block opens test-html.xml, while the stream test opens test-html.html. The
            // expected message still names an unclosed link element.
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("test-html.xml")));
            XmlFunc.getDocument(read);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The element type \"link\" must be terminated by the matching end-tag \"</link>\".，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            read.close();
        }
        //是html文件，但是是规范的，所以就按照xml来解析
        try {
            // The reader path must give the same html layout as the stream path did for this file:
            // five children with head at 1 and body at 3.
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("test1-html.html")));
            Document doc = XmlFunc.getDocument(read);
            NodeList nodes = doc.getChildNodes();
            Assert.assertEquals(1, nodes.getLength());
            Assert.assertEquals("html", nodes.item(0).getNodeName());
            nodes = nodes.item(0).getChildNodes();
            Assert.assertEquals(5, nodes.getLength());
            Assert.assertEquals("head", nodes.item(1).getNodeName());
            Assert.assertEquals("body", nodes.item(3).getNodeName());
            Assert.assertEquals(3, nodes.item(4).getNodeType());
        } finally {
            read.close();
        }
        //非法的xml，报错了的
        try {
            // The reader decodes the bytes before the parser sees them, yet the content is still
            // expected to be rejected in the prolog.
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("test-txt.txt")));
            XmlFunc.getDocument(read);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog，而这里却没有抛出");
        } catch (Exception e) {

        } finally {
            read.close();
        }
        //文件类型为txt，但是其内容是合法的xml文件，因此就按照xml文件来解析
        try {
            // A .txt file holding well-formed markup must parse through the reader just as it did
            // through the stream.
            read = new InputStreamReader(new FileInputStream(Func4TestXmlFunc.getFilePath("test1-txt.txt")));
            Document doc = XmlFunc.getDocument(read);
            NodeList nodes = doc.getChildNodes();
            Assert.assertEquals(1, nodes.getLength());
            Assert.assertEquals("html", nodes.item(0).getNodeName());
            nodes = nodes.item(0).getChildNodes();
            Assert.assertEquals(5, nodes.getLength());
            Assert.assertEquals("head", nodes.item(1).getNodeName());
            Assert.assertEquals("body", nodes.item(3).getNodeName());
            // Node.TEXT_NODE is the named constant for the literal 3 used in the stream test; both
            // forms compare the same type value.
            Assert.assertEquals(Node.TEXT_NODE, nodes.item(4).getNodeType());
        } finally {
            read.close();
        }
    }

    /**
     * @see XmlFunc#getDocument(String)
     */
    @Test
    public void testGetDocumentString() throws Exception {
        //非法的xml，报错了的
        String str = Func4TestXmlFunc.readFile(Func4TestXmlFunc.getFilePath("error2-test.xml"));
        // str holds the whole fixture as text read by Func4TestXmlFunc.readFile, so
        // getDocument(String) parses the content itself, not a path to a file.
        try {
            // error2-test.xml has a processing instruction whose target runs straight into its
            // data without whitespace, which the parser rejects.
            XmlFunc.getDocument(str);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: White space is required between the processing instruction target and data.，但却没有抛出");
        } catch (Exception e) {

        }
        //完全正确的xml
        str = Func4TestXmlFunc.readFile(Func4TestXmlFunc.getFilePath("right-test.xml"));
        // Parsing right-test.xml from a String must reproduce the stream result: five
        // document-level children and fifteen children under the root at index 4.
        Document doc = XmlFunc.getDocument(str);
        Assert.assertNotNull(doc);
        NodeList nodes = doc.getChildNodes();
        Assert.assertEquals(5, nodes.getLength());
        Assert.assertEquals("resume", nodes.item(2).getNodeName());
        nodes = nodes.item(4).getChildNodes();
        Assert.assertEquals(15, nodes.getLength());
        Assert.assertEquals("#text", nodes.item(2).getNodeName());
        // sex at index 3 is the second element child of the root, just before birthday at index 5.
        Assert.assertEquals("sex", nodes.item(3).getNodeName());
        // prize at index 11 is the sixth element child of the root, since (11 - 1) / 2 + 1 = 6.
        Assert.assertEquals("prize", nodes.item(11).getNodeName());
        // Type 3 is Node.TEXT_NODE: birthday's first child is the text node holding the date that
        // the stream test reads.
        Assert.assertEquals(3, nodes.item(5).getFirstChild().getNodeType());
        //参数不合法的
        try {
            // An empty string has no root element, so parsing is expected to throw and
            // assertNotNull is never reached.
            Assert.assertNotNull(XmlFunc.getDocument(""));
            // Only the throw from the empty-string parse is required here; the catch does not look
            // at the message.
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Premature end of file，但却没有抛出");
        } catch (Exception e) {

        }
        //正确的xml文档不能有中文前缀
        try {
            // Text before the first tag is not allowed in the prolog, so a string starting with
            // ordinary characters, Chinese included, cannot be parsed as XML.
            Assert.assertNotNull(XmlFunc.getDocument("1中文"));
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog.，但却没有抛出");
        } catch (Exception e) {

        }
        //正确的xml文档不能有这种前缀
        try {
            // getDocument treats its argument as XML text, so the bare word "test" is rejected.
            // createDocument("test") at 400 accepts the same string as a root name.
            Assert.assertNotNull(XmlFunc.getDocument("test"));
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog.，但却没有抛出");
        } catch (Exception e) {

        }
        //正确的xml文档标签中不能有特殊字符
        try {
            // "$" cannot start an XML name, so "<$#@!213>" is not a tag and parsing fails before
            // any root element.
            Assert.assertNotNull(XmlFunc.getDocument("<$#@!213></$#@!213>"));
            // A message mismatch would go unnoticed, since the catch discards the Exception; only
            // the fact that parsing fails is checked.
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The markup in the document preceding the root element must be well-formed.，但却没有抛出");
        } catch (Exception e) {

        }
        //元素结束标记不能缺失,如 "<item id="item2"><![CDATA[cdata value]]>"
        try {
            // Neither the second item nor root is closed, so the input ends inside open elements.
            Assert.assertNotNull(XmlFunc.getDocument("<root><item>123</item><item id=\"item2\"><![CDATA[cdata value]]></item>"));
            Assert.fail("应该抛出org.xml.sax.SAXParseException: XML document structures must start and end within the same entity.，但却没有抛出");
        } catch (Exception e) {

        }
        //元素起始标记和结束标记必须匹配
        try {
            // The end tag names a different element from the start tag, so the parser stops at
            // that mismatch.
            Assert.assertNotNull(XmlFunc.getDocument("<root></table>"));
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The element type \"root\" must be terminated by the matching end-tag \"</root>\".，但却没有抛出");
        } catch (Exception e) {

        }
        //当传递的参为null时
        try {
            // A null string must give a non-null Document without throwing. Any Exception,
            // NullPointerException included, fails the test with the message below.
            Assert.assertNotNull(XmlFunc.getDocument((String) null));
        } catch (Exception e) {
            // Reaching this handler means getDocument threw for the null String, while the test
            // requires a Document to come back instead.
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#getDocumentFrom(String, Class)
     */
    @Test
    public void testGetDocumentFrom() throws Exception {
        // The fixture is looked up through the class passed as the second argument, so moving
        // Func4TestXmlFunc changes where testXml.xml is found.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        // The lookup goes through Func4TestXmlFunc.class rather than a file path, yet must give
        // the same 115-child project tree as the file-based tests above.
        Assert.assertNotNull(doc);
        NodeList nodes = doc.getChildNodes();
        Assert.assertEquals(1, nodes.getLength());
        Assert.assertEquals("project", nodes.item(0).getNodeName());
        nodes = nodes.item(0).getChildNodes();
        Assert.assertEquals(115, nodes.getLength());
        // #comment is the fixed DOM node name of a comment, agreeing with the COMMENT_NODE type
        // the stream test checks at the same index.
        Assert.assertEquals("#comment", nodes.item(1).getNodeName());
        // Index 99 is the 50th non-text child of project, since (99 - 1) / 2 + 1 = 50, and must be
        // a target element.
        Assert.assertEquals("target", nodes.item(99).getNodeName());
        // 88 is even, so it lands on one of the whitespace text nodes, type 3.
        Assert.assertEquals(3, nodes.item(88).getNodeType());
        // Index 101 is odd, a non-text child. A null value rules out comment and text nodes, whose
        // values are their text, so the node there is expected to be an element.
        Assert.assertEquals(null, nodes.item(101).getNodeValue());
        // item(55) is a comment, and a comment's node value is its text including the surrounding
        // spaces.
        Assert.assertEquals(" 所有的报告文件ftp存放路径 ", nodes.item(55).getNodeValue());
        // A resource that exists but is not well-formed must make getDocumentFrom throw, while a
        // resource name that is not found in the block below must give null.
        try {
            doc = XmlFunc.getDocumentFrom("error-test.xml", Func4TestXmlFunc.class);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: Content is not allowed in prolog.，但却没有抛出");
        } catch (Exception e) {

        }
        //当传递的参为null时
        try {
            // catch(Exception) does not catch AssertionError, so a failed comparison here fails
            // the test directly. Only a thrown Exception reaches the handler.
            Assert.assertEquals(null, XmlFunc.getDocumentFrom("dfg", TestXmlFunc.class));
            // A null class must not throw either; the expected result is again null.
            Assert.assertEquals(null, XmlFunc.getDocumentFrom("dfg", null));
            // Both arguments null: the call must still return null without raising an Exception.
            Assert.assertEquals(null, XmlFunc.getDocumentFrom(null, null));
        } catch (Exception e) {
            // This handler runs for any thrown Exception, whatever its type; the message names
            // NullPointerException as the case it reports.
            Assert.fail("这里抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#createDocument(String)
     */
    @Test
    public void testCreateDocument() throws Exception {
        // createDocument gets the same broken fixture text as getDocument(String), so for markup
        // input it must reject what the parser rejects.
        String str = Func4TestXmlFunc.readFile(Func4TestXmlFunc.getFilePath("error2-test.xml"));
        try {
            XmlFunc.createDocument(str);
            Assert.fail("应该抛出org.xml.sax.SAXParseException: White space is required between the processing instruction target and data.,但却没有抛出");
        } catch (Exception e) {
        }
        str = Func4TestXmlFunc.readFile(Func4TestXmlFunc.getFilePath("right-test.xml"));
        // For well-formed markup createDocument yields the same tree shape as getDocument: five
        // document-level children and fifteen under the root.
        Document doc = XmlFunc.createDocument(str);
        Assert.assertNotNull(doc);
        NodeList nodes = doc.getChildNodes();
        Assert.assertEquals(5, nodes.getLength());
        nodes = nodes.item(4).getChildNodes();
        Assert.assertEquals(15, nodes.getLength());
        // item(5) is birthday, an element; item(9) is another element child, whose node value is
        // null like any element's.
        Assert.assertEquals(Node.ELEMENT_NODE, nodes.item(5).getNodeType());
        Assert.assertEquals(null, nodes.item(9).getNodeValue());
        Assert.assertEquals("#text", nodes.item(12).getNodeName());
        // Index 6 is even, so it is the whitespace text between birthday and the next element
        // child.
        Assert.assertEquals(3, nodes.item(6).getNodeType());
        //参数不合法的
        try {
            // createDocument must throw on an empty string, but must not throw on null at 405.
            XmlFunc.createDocument("");
            // The message expected here speaks of markup before the root, not of a premature end
            // as for getDocument(""). Only the throw matters, because the catch ignores the
            // message.
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The markup in the document preceding the root element must be well-formed.,但却没有抛出");
        } catch (Exception e) {

        }
        //正确的xml文档标签中不能有特殊字符
        try {
            // The name starts with $, which cannot begin an XML name, so the input is not accepted
            // as a tag and a throw is required.
            XmlFunc.createDocument("<$%$RTTY6></$%$RTTY6>");
            Assert.fail("应该抛出org.xml.sax.SAXParseException: The markup in the document preceding the root element must be well-formed.,但却没有抛出");
        } catch (Exception e) {

        }
        //元素起始标记和结束标记可以为非文件内容,即为中文
        doc = XmlFunc.createDocument("<明367天></明367天>");
        // Chinese characters may start an XML name and digits may follow, so this markup is
        // accepted and becomes the root element.
        Assert.assertNotNull(doc);
        // getFirstChild of the document is the root here because the string puts nothing before
        // it: no declaration, comment or doctype.
        Assert.assertEquals("明367天", doc.getFirstChild().getNodeName());
        //元素起始标记可以为非文件内容,即为英文
        doc = XmlFunc.createDocument("test");
        Assert.assertNotNull(doc);
        // A bare word yields a document whose first child carries that word as its name, while
        // getDocument("test") failed on the same string. The two methods thus differ for input
        // that is not markup.
        Assert.assertEquals("test", doc.getFirstChild().getNodeName());
        //当传递的参为null时
        try {
            // Null input must come back without an Exception. The returned value is not checked in
            // this block.
            XmlFunc.createDocument(null);
        } catch (Exception e) {
            Assert.fail("这里抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#saveDocument(Document, OutputStream)
     */
    @Test
    public void testSaveDocumentDocumentOutputStream() throws Exception {
        // doc is only read from here on, so the same tree serves as the source for every
        // comparison in this method.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            // The two-argument saveDocument writes GB2312, as 459 checks in the declaration.
            // Decoding must use the same charset, or Chinese text is garbled before reparsing.
            XmlFunc.saveDocument(doc, bao);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GB2312");
            // strTdoc reparses the decoded text so the saved output can be compared node by node
            // with the source document.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            // nodes2 comes from the reparsed output and nodes1 from the source; each assertion
            // below compares the same position in both lists.
            NodeList nodes2 = docStr.getChildNodes();

            // Later checks use fixed positions of project's child list (0, 26, 89, 111). A save
            // that added or dropped whitespace text nodes would change this count and shift those
            // positions.
            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            // item(0) is the project element, so both values are null. Positions 0 and 26 under
            // project, used next, are even and so hold whitespace text nodes; a text node has no
            // children, so getFirstChild and getLastChild there return null on both sides.
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            // item(111) is an element, as testCheckNullNode casts it to Element, so both values
            // are null. item(89) is also at an odd position and yields null for an element or the
            // text for a comment.
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());

        } finally {
            // Closing a ByteArrayOutputStream has no effect, so the stream would still be usable
            // afterwards.
            bao.close();
        }
        //当传递的参为null时
        try {
            // A fresh stream is used for the null-document case, so the declaration check reads
            // only the bytes written by this one call.
            bao = new ByteArrayOutputStream();
            // A null document must produce just the GB2312 declaration rather than throw.
            XmlFunc.saveDocument(null, bao);
            // str is only a prefix: the check below uses startsWith, so anything written after the
            // declaration, line breaks included, is allowed.
            String str = "<?xml version=\"1.0\" encoding=\"GB2312\"?>";
            Assert.assertTrue(Func4TestXmlFunc.readByte(bao.toByteArray(),
                    "GB2312").startsWith(str));
        } finally {
            // Closing the ByteArrayOutputStream here releases nothing; it ends the method's use of
            // the stream.
            bao.close();
        }
    }

    /**
     * @see XmlFunc#document2bytes(Document, String)
     */
    @Test
    public void testDocument2bytes() throws Exception {
        /*不同编码的xml文档,此时document为一个Document对象*/
        Document doc = XmlFunc.getDocumentFrom("testGB2312.xml", Func4TestXmlFunc.class);
        /*document2bytes 对document的编码方式进行转换*/
        byte[] b = XmlFunc.document2bytes(doc, "gb2312");
        /*读取输出的byte数组*/
        String str = Func4TestXmlFunc.readByte(b, "gb2312");
        // The reparse gets the same charset as document2bytes and readByte, so Chinese text in
        // testGB2312.xml survives before the trees are compared.
        Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
        /*
         * 测试转换后的xml是否和原来相同
         * 分别取出各个的某些节点，判断条件均与document2str里的相同
         */
        NodeList nodes1 = doc.getChildNodes();
        // nodes1 and nodes2 are document-level lists here, unlike the saveDocument tests, which
        // descend into project first.
        NodeList nodes2 = docStr.getChildNodes();

        // Equal document-level counts keep index 2, the target element, aligned on both sides. A
        // node lost or added before it would shift all later comparisons.
        Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
        // item(0) is a document-level node ahead of target. Its value must match, so if it is a
        // comment its text has to come back unchanged through GB2312.
        Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
        //target节点的孩子数
        Assert.assertEquals(nodes1.item(2).getChildNodes().getLength(), nodes2
                .item(2).getChildNodes().getLength());
        //javacc（项目名称）标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(2)
                .getFirstChild(), nodes2.item(2).getChildNodes().item(2)
                .getFirstChild());
        //注释的标签的值类型
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getNodeType(),
                nodes2.item(2).getChildNodes().item(0).getNodeType());
        //注释的标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getLastChild(),
                nodes2.item(2).getChildNodes().item(0).getLastChild());
        //内容的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(6).getNodeValue(),
                nodes2.item(2).getChildNodes().item(6).getNodeValue());
        //cdata的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(4).getNodeValue(),
                nodes2.item(2).getChildNodes().item(4).getNodeValue());


        /*支持UTF-8编码*/
        doc = XmlFunc.getDocumentFrom("testUTF8.xml", Func4TestXmlFunc.class);
        // The UTF-8 round trip repeats the GB2312 checks with testUTF8.xml; the charset name goes
        // to document2bytes, readByte and strTdoc alike.
        b = XmlFunc.document2bytes(doc, "UTF-8");
        str = Func4TestXmlFunc.readByte(b, "UTF-8");
        docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
        nodes1 = doc.getChildNodes();
        nodes2 = docStr.getChildNodes();

        // Positions 0, 2, 4 and 6 under target are compared again, so testUTF8.xml must keep the
        // same layout as testGB2312.xml.
        Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
        Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
        //target节点的孩子数
        Assert.assertEquals(nodes1.item(2).getChildNodes().getLength(), nodes2
                .item(2).getChildNodes().getLength());
        //javacc（项目名称）标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(2)
                .getFirstChild(), nodes2.item(2).getChildNodes().item(2)
                .getFirstChild());
        //注释的标签的值类型
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getNodeType(),
                nodes2.item(2).getChildNodes().item(0).getNodeType());
        //注释的标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getLastChild(),
                nodes2.item(2).getChildNodes().item(0).getLastChild());
        //内容的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(6).getNodeValue(),
                nodes2.item(2).getChildNodes().item(6).getNodeValue());
        //cdata的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(4).getNodeValue(),
                nodes2.item(2).getChildNodes().item(4).getNodeValue());


        // GBK is a superset of GB2312, and the same seven comparisons run once more against
        // testGBK.xml.
        doc = XmlFunc.getDocumentFrom("testGBK.xml", Func4TestXmlFunc.class);
        b = XmlFunc.document2bytes(doc, "GBK");
        str = Func4TestXmlFunc.readByte(b, "GBK");
        docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
        nodes1 = doc.getChildNodes();
        nodes2 = docStr.getChildNodes();

        // The GBK fixture has to match the others in its document-level layout for index 2 to be
        // target here as well.
        Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
        Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
        //target节点的孩子数
        Assert.assertEquals(nodes1.item(2).getChildNodes().getLength(), nodes2
                .item(2).getChildNodes().getLength());
        //javacc（项目名称）标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(2)
                .getFirstChild(), nodes2.item(2).getChildNodes().item(2)
                .getFirstChild());
        //注释的标签的值类型
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getNodeType(),
                nodes2.item(2).getChildNodes().item(0).getNodeType());
        //注释的标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getLastChild(),
                nodes2.item(2).getChildNodes().item(0).getLastChild());
        //内容的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(6).getNodeValue(),
                nodes2.item(2).getChildNodes().item(6).getNodeValue());
        //cdata的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(4).getNodeValue(),
                nodes2.item(2).getChildNodes().item(4).getNodeValue());

        /*当参数charSet为null时，默认为GB2312*/
        doc = XmlFunc.getDocumentFrom("testGB2312.xml", Func4TestXmlFunc.class);
        // A null charset selects the default GB2312 (see 601). readByte and strTdoc are also given
        // null, so all three must agree on that default for Chinese text to survive.
        b = XmlFunc.document2bytes(doc, null);
        // readByte receives null and must pick the same charset that document2bytes used for null;
        // otherwise the decoded string would not match the bytes written.
        str = Func4TestXmlFunc.readByte(b, null);
        docStr = Func4TestXmlFunc.strTdoc(str, null);
        nodes1 = doc.getChildNodes();
        nodes2 = docStr.getChildNodes();

        // The checks are unchanged from the named-charset blocks, so a null charset must give the
        // same round trip as naming GB2312.
        Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
        Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
        //target节点的孩子数
        Assert.assertEquals(nodes1.item(2).getChildNodes().getLength(), nodes2
                .item(2).getChildNodes().getLength());
        //javacc（项目名称）标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(2)
                .getFirstChild(), nodes2.item(2).getChildNodes().item(2)
                .getFirstChild());
        //注释的标签的值类型
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getNodeType(),
                nodes2.item(2).getChildNodes().item(0).getNodeType());
        //注释的标签的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(0).getLastChild(),
                nodes2.item(2).getChildNodes().item(0).getLastChild());
        //内容的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(6).getNodeValue(),
                nodes2.item(2).getChildNodes().item(6).getNodeValue());
        //cdata的值
        Assert.assertEquals(nodes1.item(2).getChildNodes().item(4).getNodeValue(),
                nodes2.item(2).getChildNodes().item(4).getNodeValue());

        /*doc为null,不会报错*/
        b = XmlFunc.document2bytes(null, null);
        // Even a null document with a null charset yields output that starts with the GB2312
        // declaration.
        str = Func4TestXmlFunc.readByte(b, "GB2312");
        // startsWith pins only the declaration; anything after it is allowed.
        Assert.assertTrue(str.startsWith("<?xml version=\"1.0\" encoding="
                + "\"GB2312\"?>"));

    }

    /**
     * @see XmlFunc#saveDocument(Document, OutputStream, String)
     */
    @Test
    public void testSaveDocumentDocumentOutputStreamString() throws Exception {
        // The same source document is saved four times into one stream: in GB2312, UTF-8 and GBK,
        // and with a null charset.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            /*charSet为GB2312时*/
            XmlFunc.saveDocument(doc, bao, "GB2312");
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GB2312");
            // readByte decodes with the charset passed to saveDocument, and strTdoc reparses the
            // result into a tree to compare against doc.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            // Equal counts at document level and under project keep positions 0, 26, 89 and 111
            // aligned between the two trees.
            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());

            /*charSet为UTF-8时*/
            bao.reset();
            // bao.reset() just above empties the buffer, so these bytes come only from the UTF-8
            // save and not from the GB2312 output before it.
            XmlFunc.saveDocument(doc, bao, "UTF-8");
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            // The decoded string is reparsed as UTF-8, the same name handed to saveDocument and
            // readByte.
            docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());


            /*charSet为GBK时*/
            bao.reset();
            // The same reset-then-save pattern applies for GBK; without the reset, readByte would
            // decode two documents joined together.
            XmlFunc.saveDocument(doc, bao, "GBK");
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            // The last comparison of the GBK pass; the null-charset pass follows on the same
            // stream.
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());

            /*当charSet为null时*/
            bao.reset();
            // With null, the charset is left to saveDocument's default, and the two decoding steps
            // below also receive null instead of a concrete name.
            XmlFunc.saveDocument(doc, bao, null);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            docStr = Func4TestXmlFunc.strTdoc(str, null);
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            // The null-document case after this finally still writes into bao, reusing the stream
            // closed here.
            bao.close();
        }
        /*doc为null时,不会报错 */
        bao.reset();
        // With doc and charSet both null, output is still the GB2312 declaration, as checked
        // below.
        XmlFunc.saveDocument(null, bao, null);
        // readByte with null must decode the declaration that the null-charset save produced.
        String str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
        Assert.assertTrue(str.startsWith("<?xml version=\"1.0\" encoding="
                + "\"GB2312\"?>"));

    }

    /**
     * @see XmlFunc#saveDocument_BOM(Document, OutputStream)
     */
    @Test
    public void testSaveDocument_BOM() throws Exception {
        // The source is the same testXml.xml used by the other save tests, so the same positions
        // can be compared.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            // saveDocument_BOM writes UTF-8 with a byte order mark. 810 expects the decoded string
            // to start with U+FEFF, so the mark must survive decoding.
            XmlFunc.saveDocument_BOM(doc, bao);
            // The Java UTF-8 decoder keeps a leading byte order mark as the character U+FEFF, so
            // str starts with it when passed to strTdoc.
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            // strTdoc must reparse a string that starts with U+FEFF; the comparisons below check
            // that the mark left the content unchanged.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            // Document-level counts must match even with the mark in front, so it must not turn
            // into an extra node.
            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            bao.close();
        }
        /*当传递的参为null时*/
        try {
            // A new stream keeps the null-document output apart from the previous save.
            bao = new ByteArrayOutputStream();
            // The assertTrue below throws AssertionError on failure, and any Exception from the
            // call fails the test.
            XmlFunc.saveDocument_BOM(null, bao);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            // The expected prefix has the mark first and then a declaration naming UTF-8, with
            // nothing between them.
            Assert.assertTrue(str.startsWith("\uFEFF"
                    + "<?xml version=\"1.0\" encoding="
                    + "\"UTF-8\"?>"));
        } finally {
            bao.close();
        }
    }

    /**
     * @see XmlFunc#saveDocument(Document, OutputStream, String, boolean)
     */
    @Test
    public void testSaveDocumentDocumentOutputStreamStringBoolean() throws Exception {
        // The four-argument overload runs for GBK, GB2312, UTF-8 and null, each once with the flag
        // false and once with it true, and each run must reparse to the same tree.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            /*charSet为GBK时*/
            XmlFunc.saveDocument(doc, bao, "GBK", false);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            // The GBK bytes are decoded and reparsed with GBK, matching the name passed to
            // saveDocument.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            // The same seven comparisons are used in every pass of this method, so a pass fails as
            // soon as any position drifts.
            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当参数abortXXE为true时*/
            bao.reset();
            // Turning the flag on must not change the serialized content: the same comparisons as
            // in the false case are expected to pass.
            XmlFunc.saveDocument(doc, bao, "GBK", true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*charSet为GB2312时*/
            bao.reset();
            // GB2312 runs after the two GBK saves; the reset above keeps their bytes out of this
            // decode.
            XmlFunc.saveDocument(doc, bao, "GB2312", false);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GB2312");
            docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当参数abortXXE为true时*/
            bao.reset();
            // The flag-true GB2312 pass writes into the same stream after another reset.
            XmlFunc.saveDocument(doc, bao, "GB2312", true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GB2312");
            docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*charSet为UTF-8时*/
            bao.reset();
            // UTF-8 with the flag false; decoding and reparsing both use UTF-8.
            XmlFunc.saveDocument(doc, bao, "UTF-8", false);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当参数abortXXE为true时*/
            bao.reset();
            // UTF-8 with the flag true must pass the same comparisons.
            XmlFunc.saveDocument(doc, bao, "UTF-8", true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当charSet为null时*/
            bao.reset();
            // A null charset with the flag false; readByte and strTdoc get null and must resolve
            // it to the same default saveDocument uses.
            XmlFunc.saveDocument(doc, bao, null, false);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            docStr = Func4TestXmlFunc.strTdoc(str, null);
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当参数abortXXE为true时*/
            bao.reset();
            // The same null charset, now with the flag true.
            XmlFunc.saveDocument(doc, bao, null, true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            docStr = Func4TestXmlFunc.strTdoc(str, null);
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*doc为null时,不会报错 */
            bao.reset();
            // For a null document only the declaration is checked, and only as a prefix.
            XmlFunc.saveDocument(null, bao, null, false);
            // With a null charset the fallback is GB2312, so the declaration must name it even
            // when the document is null.
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            Assert.assertTrue(str.startsWith("<?xml version=\"1.0\" encoding="
                    + "\"GB2312\"?>"));
        } finally {
            // This finally closes the stream once, after every pass in the try has run.
            bao.close();
        }
    }

    /**
     * @see XmlFunc#saveDocument(Document, java.io.Writer, String)
     */
    @Test
    public void testSaveDocumentDocumentWriterString() throws Exception {
        // The three-argument Writer overload is tried for GBK, GB2312, UTF-8 and null, each with
        // its own OutputStreamWriter over one shared bao.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        ByteArrayOutputStream bao = null;
        Writer write = null;
        try {
            // bao collects the writer's encoded bytes, which readByte then decodes.
            bao = new ByteArrayOutputStream();
            // The writer's charset must match the charSet argument. The declaration names one
            // encoding while the writer produces the bytes, and the bytes are decoded below under
            // that same name.
            write = new OutputStreamWriter(bao, "GBK");
            /*charSet为GBK时*/
            XmlFunc.saveDocument(doc, write, "GBK");
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            // toByteArray is read while write is still open, so these bytes are present only if
            // saveDocument flushed the writer; an OutputStreamWriter otherwise keeps encoded text
            // in its own buffer.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            // The comparisons match the OutputStream tests, so the Writer path must give the same
            // tree.
            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());


        } finally {
            // Closing the writer also closes bao, which has no effect for a ByteArrayOutputStream.
            // That is why bao can be reset and reused in the next block.
            write.close();
        }
        // bao survives the writer's close in the previous finally, so it is reset and a new writer
        // is wrapped around it.
        try {
            bao.reset();
            // A new OutputStreamWriter is needed since the previous one was closed; writing
            // through a closed OutputStreamWriter throws IOException.
            write = new OutputStreamWriter(bao, "GB2312");
            /*charSet为GB2312时*/
            XmlFunc.saveDocument(doc, write, "GB2312");
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "gb2312");
            // Charset names are matched without regard to case in Java, so "gb2312" and "GB2312"
            // select the same charset.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());

        } finally {
            write.close();
        }
        try {
            bao.reset();
            // A UTF-8 writer goes with the UTF-8 charSet, keeping the bytes and the declared
            // encoding in step.
            write = new OutputStreamWriter(bao, "UTF-8");
            /*charSet为UTF-8时*/
            XmlFunc.saveDocument(doc, write, "UTF-8");
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            // The UTF-8 output is reparsed with UTF-8 for comparison.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            write.close();
        }
        try {
            bao.reset();
            // With charSet null the declaration falls back to GB2312, so the writer is opened with
            // GB2312 to keep bytes and declaration consistent.
            write = new OutputStreamWriter(bao, "GB2312");
            /*当charSet为null时*/
            XmlFunc.saveDocument(doc, write, null);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            // readByte and strTdoc receive null here, matching the null charSet passed to
            // saveDocument.
            Document docStr = Func4TestXmlFunc.strTdoc(str, null);
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            write.close();
        }
        /*当doc为null时,不会报错 */
        try {
            // The null-document case again opens the writer in GB2312, the charset the null
            // charSet falls back to.
            bao.reset();
            write = new OutputStreamWriter(bao, "GB2312");
            // A null document with a null charset: the output is expected to start with the
            // declaration.
            XmlFunc.saveDocument(null, write, null);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            Assert.assertTrue(str.startsWith("<?xml version=\"1.0\" encoding=\""
                    + "GB2312\"?>"));
        } finally {
            // bao is closed before write; the close of write then flushes into the closed
            // ByteArrayOutputStream, which still accepts bytes.
            bao.close();
            write.close();
        }
    }

    /**
     * @see XmlFunc#saveDocument(Document, java.io.Writer, String, boolean)
     */
    @Test
    public void testSaveDocumentDocumentWriterStringBoolean() throws Exception {
        // The four-argument Writer overload is tried for GBK, GB2312, UTF-8 and null, each with
        // the flag false and then true.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        ByteArrayOutputStream bao = null;
        Writer write = null;
        try {
            bao = new ByteArrayOutputStream();
            // One GBK writer serves both the false and the true save in this block.
            write = new OutputStreamWriter(bao, "GBK");
            /*abortXXE为false，charSet为GBK*/
            XmlFunc.saveDocument(doc, write, "GBK", false);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            // The GBK bytes are decoded and reparsed with GBK.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当abortXXE为true时*/
            bao.reset();
            // The same writer is reused after bao.reset(). This relies on the previous call having
            // flushed everything, otherwise leftover bytes would land in the emptied stream ahead
            // of the new output.
            XmlFunc.saveDocument(doc, write, "GBK", true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            // Decoding after the second save reads only its bytes, because the reset emptied bao
            // between the two saves.
            docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            // Closing the GBK writer ends its use; the next block builds a new writer.
            write.close();
        }
        try {
            bao.reset();
            // A new GB2312 writer is built since the GBK one was closed in the previous finally.
            write = new OutputStreamWriter(bao, "GB2312");
            /*abortXXE为false，charSet为GB2312时*/
            XmlFunc.saveDocument(doc, write, "GB2312", false);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "gb2312");
            // Lowercase "gb2312" for readByte and uppercase for strTdoc select the same charset.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当abortXXE为true时*/
            bao.reset();
            // The GB2312 writer is reused for the flag-true save after the reset.
            XmlFunc.saveDocument(doc, write, "GB2312", true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "gb2312");
            docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            write.close();
        }
        try {
            bao.reset();
            // A UTF-8 writer for both UTF-8 passes in this block.
            write = new OutputStreamWriter(bao, "UTF-8");
            /*abortXXE为false，charSet为UTF-8时*/
            XmlFunc.saveDocument(doc, write, "UTF-8", false);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            Document docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当abortXXE为true时*/
            bao.reset();
            // The flag-true UTF-8 pass reuses the same writer after the reset.
            XmlFunc.saveDocument(doc, write, "UTF-8", true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            write.close();
        }
        try {
            bao.reset();
            // With charSet null the writer is still opened in GB2312, the charset the declaration
            // falls back to.
            write = new OutputStreamWriter(bao, "GB2312");
            /*abortXXE为false，当charSet为null时*/
            XmlFunc.saveDocument(doc, write, null, false);
            /*读取输出的document对象*/
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            Document docStr = Func4TestXmlFunc.strTdoc(str, null);
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            NodeList nodes1 = doc.getChildNodes();
            NodeList nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
            /*当abortXXE为true时*/
            bao.reset();
            // The flag-true null-charset save reuses the GB2312 writer after the reset.
            XmlFunc.saveDocument(doc, write, null, true);
            /*读取输出的document对象*/
            str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            docStr = Func4TestXmlFunc.strTdoc(str, null);
            /*
             * 测试转换后的xml是否和原来相同
             * 分别取出各个的某些节点，判断条件均与document2str里的相同
             */
            nodes1 = doc.getChildNodes();
            nodes2 = docStr.getChildNodes();

            Assert.assertEquals(nodes1.getLength(), nodes2.getLength());
            Assert.assertEquals(nodes1.item(0).getNodeValue(), nodes2.item(0).getNodeValue());
            //project节点的孩子数
            Assert.assertEquals(nodes1.item(0).getChildNodes().getLength(), nodes2
                    .item(0).getChildNodes().getLength());
            //projectName标签的值
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0)
                    .getFirstChild(), nodes2.item(0).getChildNodes().item(0)
                    .getFirstChild());
            //projectName标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(0).getLastChild(),
                    nodes2.item(0).getChildNodes().item(0).getLastChild());
            //portal_out_prjCode标签的值类型
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(26).getLastChild(),
                    nodes2.item(0).getChildNodes().item(26).getLastChild());
            //取出某节点的值进行比较
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(111).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(111).getNodeValue());
            Assert.assertEquals(nodes1.item(0).getChildNodes().item(89).getNodeValue(),
                    nodes2.item(0).getChildNodes().item(89).getNodeValue());
        } finally {
            write.close();
        }
        /*这些参数中有一个为null时,不会报错 */
        try {
            // The final block checks the null-document case on a fresh GB2312 writer.
            bao.reset();
            write = new OutputStreamWriter(bao, "GB2312");
            // This calls the three-argument overload with a null document; the output must still
            // begin with the GB2312 declaration.
            XmlFunc.saveDocument(null, write, null);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), null);
            // startsWith checks only the declaration.
            Assert.assertTrue(str.startsWith("<?xml version=\"1.0\" encoding=\""
                    + "GB2312\"?>"));
        } finally {
            bao.close();
            // write is closed after bao, so its flush goes into a ByteArrayOutputStream that still
            // accepts bytes.
            write.close();
        }
    }

    /**
     * @see XmlFunc#getNodePath(Node)
     */
    @Test
    public void testGetNodePath() throws Exception {
        // testXml.xml is the fixture whose nesting the expected paths describe.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        /*普通标签的值*/
        Node node1 = doc.getElementsByTagName("property").item(0);
        // The first include element in document order is nested under fileset, then path, then
        // project, which gives the path checked below.
        Node node2 = doc.getElementsByTagName("include").item(0);
        // getElementsByTagName searches the whole tree in document order, so item(1) is the second
        // checkout element anywhere in the file.
        Node node3 = doc.getElementsByTagName("checkout").item(1);
        // getNodePath lists node names from the node itself up to the document, each followed by
        // "/". For example, property under project gives "property/project/#document/". A null
        // node gives an empty string.
        Assert.assertEquals("property/project/#document/", XmlFunc.getNodePath(node1));
        // Names run from the node up to project and then #document, the DOM node name of the
        // Document itself, each ending in a slash.
        Assert.assertEquals("include/fileset/path/project/#document/", XmlFunc.getNodePath(node2));
        // item(1) picks the second checkout, which sits under svn inside a target element.
        Assert.assertEquals("checkout/svn/target/project/#document/",
                XmlFunc.getNodePath(node3));
        /*node为null时*/
        Assert.assertEquals("", XmlFunc.getNodePath(null));
    }

    /**
     * @see XmlFunc#checkNullNode(Node)
     */
    @Test
    public void testCheckNullNode() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        // nodes is project's child list, 115 nodes including whitespace text, and the loop below
        // walks all of it.
        NodeList nodes = doc.getChildNodes().item(0).getChildNodes();

        /*将text节点的值设为null时，会抛异常*/
        try {
            // Each pass nulls the first child of item(111) again, then checks the next child of
            // project. The message assertion runs only if checkNullNode throws. Its expected text
            // is the null text node's name followed by its path: "#text" +
            // "/target/project/#document/".
            for (int i = 0; i < nodes.getLength(); i++) {
                // item(111) is an element whose first child is a text node; setting that value to
                // null is what checkNullNode should detect.
                nodes.item(111).getFirstChild().setNodeValue(null);
                // The expected message names the text node under target, so checkNullNode must
                // look into the children of the node it is given; among project's children only
                // item(111) contains that text.
                XmlFunc.checkNullNode(nodes.item(i));
            }
        } catch (Exception e) {
            // The text expected after the prefix equals what getNodePath returns for that text
            // node.
            Assert.assertEquals(
                    "发现文字为null的text节点：#text"
                            + "/target/project/#document/", e
                            .getMessage());
        }
        /*Element节点的属性值设为null时，会抛异常*/
        try {
            // Setting the node value of an Element has no effect in DOM, so this line changes
            // nothing. The attribute changes below are what this block exercises.
            nodes.item(111).setNodeValue(null);
            ((Element) nodes.item(111)).setAttribute("id", null);
            ((Element) nodes.item(111)).setAttribute("name", null);
            // Both attributes of item(111) were set to null above, and item(111) is the node
            // checked here.
            XmlFunc.checkNullNode(nodes.item(111));
            // Passing requires checkNullNode to throw an Exception for item(111) here; otherwise
            // this fail call ends the test.
            Assert.fail("应抛出程序定义的RuntimeException，但是由于getAttribute()即使属性值为空，也是返回的空字符串而不是null");
        } catch (Exception e) {
            // Only Exceptions land here; the AssertionError from fail above passes through.
            e.printStackTrace();
        }
        /*看着没抛出异常*/
        try {
            // item(1) is a comment node of project, and checking it must not throw.
            XmlFunc.checkNullNode(nodes.item(1));
        } catch (Exception e) {
            // item(1) is the comment at the start of project; any Exception while checking it
            // fails the test.
            Assert.fail("这里抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#saveNode(Node, Result, String, boolean)
     */
    @Test
    public void testSaveNode() throws Exception {
        /*GBK*/
        Document doc = XmlFunc.getDocumentFrom("testGBK.xml", Func4TestXmlFunc.class);
        // node is the document-level child list; item(2) is the node saved, reparsed and compared
        // throughout this method.
        NodeList node = doc.getChildNodes();
        // result starts null and is built over bao inside the first block.
        Result result = null;
        // bao is reused by the first two blocks through reset, then replaced for each new fixture.
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            // StreamResult writes into bao. result is reused in the next block after bao.reset(),
            // because both keep pointing at the same stream.
            result = new StreamResult(bao);
            /*GBK，abortXXE为true*/
            XmlFunc.saveNode(node.item(2), result, "GBK", true);
            // saveNode wrote through result into bao, so toByteArray holds the serialized node
            // with its declaration.
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            // readByte and strTdoc both use GBK, the charset passed to saveNode, so Chinese text
            // round-trips.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*分别比较target标签的值，子节点数，子节点的种类*/
            Assert.assertEquals(node.item(2).getNodeValue(), docStr.getFirstChild()
                    .getNodeValue());
            // After reparsing, the saved node is docStr's first child, so its child count must
            // equal that of item(2) in the source.
            Assert.assertEquals(node.item(2).getChildNodes().getLength(),
                    docStr.getFirstChild().getChildNodes().getLength());
            // The type of the first child under the saved node must match too, so the leading node
            // is not lost.
            Assert.assertEquals(node.item(2).getChildNodes().item(0).getNodeType(),
                    docStr.getFirstChild().getChildNodes().item(0)
                            .getNodeType());
        } finally {
            // bao is closed here and reset in the next block; result still points at it, and the
            // closed stream keeps accepting writes.
            bao.close();
        }
        /*GBK，abortXXE为false*/
        try {
            bao.reset();
            // The same StreamResult is passed again and writes into bao, which the reset just
            // emptied.
            XmlFunc.saveNode(node.item(2), result, "GBK", false);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GBK");
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
            /*分别比较target标签的值，子节点数，子节点的种类*/
            Assert.assertEquals(node.item(2).getNodeValue(), docStr.getFirstChild()
                    .getNodeValue());
            // The flag-false GBK output must give the same child count as the flag-true output
            // checked above.
            Assert.assertEquals(node.item(2).getChildNodes().getLength(),
                    docStr.getFirstChild().getChildNodes().getLength());
            Assert.assertEquals(node.item(2).getChildNodes().item(0).getNodeType(),
                    docStr.getFirstChild().getChildNodes().item(0)
                            .getNodeType());
        } finally {
            // Closing bao here has no effect; the next block builds a new stream.
            bao.close();
        }
        /*GB2312*/
        try {
            // The GB2312 fixture gets a fresh stream and result; the comparisons below read
            // docStr's first child, as in the GBK block.
            doc = XmlFunc.getDocumentFrom("testGB2312.xml", Func4TestXmlFunc.class);
            // node now holds the GB2312 fixture's document-level children, and item(2) again names
            // the node to save.
            node = doc.getChildNodes();
            bao = new ByteArrayOutputStream();
            // A new StreamResult wraps the new stream; the old one would still write into the
            // previous bao.
            result = new StreamResult(bao);
            /*GB2312，abortXXE为true*/
            XmlFunc.saveNode(node.item(2), result, "GB2312", true);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GB2312");
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*分别比较target标签的值，子节点数，子节点的种类*/
            Assert.assertEquals(node.item(2).getNodeValue(), docStr.getFirstChild()
                    .getNodeValue());
            Assert.assertEquals(node.item(2).getChildNodes().getLength(),
                    docStr.getFirstChild().getChildNodes().getLength());
            Assert.assertEquals(node.item(2).getChildNodes().item(0).getNodeType(),
                    docStr.getFirstChild().getChildNodes().item(0)
                            .getNodeType());
        } finally {
            bao.close();
        }

        /*GB2312，abortXXE为false*/
        try {
            // The reset empties the GB2312 output before the flag-false save.
            bao.reset();
            // Same node and same result as the block above, with the flag false.
            XmlFunc.saveNode(node.item(2), result, "GB2312", false);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "GB2312");
            Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
            /*分别比较target标签的值，子节点数，子节点的种类*/
            Assert.assertEquals(node.item(2).getNodeValue(), docStr.getFirstChild()
                    .getNodeValue());
            Assert.assertEquals(node.item(2).getChildNodes().getLength(),
                    docStr.getFirstChild().getChildNodes().getLength());
            Assert.assertEquals(node.item(2).getChildNodes().item(0).getNodeType(),
                    docStr.getFirstChild().getChildNodes().item(0)
                            .getNodeType());
        } finally {
            bao.close();
        }

        try {
            bao = new ByteArrayOutputStream();
            // bao and result are built before the UTF-8 fixture is loaded; the order does not
            // matter since nothing is written until saveNode.
            result = new StreamResult(bao);
            /*UTF-8*/
            doc = XmlFunc.getDocumentFrom("testUTF8.xml", Func4TestXmlFunc.class);
            node = doc.getChildNodes();
            /*UTF-8，abortXXE为true*/
            XmlFunc.saveNode(node.item(2), result, "UTF-8", true);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            // The UTF-8 output is reparsed with UTF-8.
            Document docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            Assert.assertEquals(node.item(2).getNodeValue(), docStr.getFirstChild()
                    .getNodeValue());
            Assert.assertEquals(node.item(2).getChildNodes().getLength(),
                    docStr.getFirstChild().getChildNodes().getLength());
            Assert.assertEquals(node.item(2).getChildNodes().item(0).getNodeType(),
                    docStr.getFirstChild().getChildNodes().item(0)
                            .getNodeType());
        } finally {
            bao.close();
        }
        /*UTF-8，abortXXE为false*/
        try {
            // Reset before the flag-false UTF-8 save.
            bao.reset();
            XmlFunc.saveNode(node.item(2), result, "UTF-8", false);
            String str = Func4TestXmlFunc.readByte(bao.toByteArray(), "UTF-8");
            Document docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
            Assert.assertEquals(node.item(2).getNodeValue(), docStr.getFirstChild()
                    .getNodeValue());
            Assert.assertEquals(node.item(2).getChildNodes().getLength(),
                    docStr.getFirstChild().getChildNodes().getLength());
            Assert.assertEquals(node.item(2).getChildNodes().item(0).getNodeType(),
                    docStr.getFirstChild().getChildNodes().item(0)
                            .getNodeType());

            /*node为null时*/
            bao.reset();
            // With a null node only the declaration is written. The comparison is exact, and in
            // this case no line break follows "?>".
            XmlFunc.saveNode(null, result, "UTF-8", false);
            /*不会抛异常，只是不会输出内容，直接结束*/
            Assert.assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8"
                    + "\"?>", Func4TestXmlFunc.readByte(
                    bao.toByteArray(), "UTF-8"));
            /*编码方式为null时，默认为GB2312*/
            bao.reset();
            // With a null charset and the flag true, the declaration names GB2312. Unlike the case
            // at 1763, two CRLF pairs follow it. The comparison is exact, so those four bytes
            // matter.
            XmlFunc.saveNode(null, result, null, true);
            // readByte is given null for the charset, which must resolve to the GB2312 named in
            // the declaration.
            Assert.assertEquals("<?xml version=\"1.0\" encoding=\"GB2312"
                    + "\"?>\r\n\r\n", Func4TestXmlFunc
                    .readByte(bao.toByteArray(), null));
        } finally {
            bao.close();
        }
    }

    /**
     * @see XmlFunc#document2str(Document)
     */
    @Test
    public void testDocument2strDocument() throws Exception {
        /*doc为null时，不会抛异常。只是返回默认的Declaration*/
        String str = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\r\n\r\n";
        // document2str of null must return exactly the GB2312 declaration plus two CRLF pairs.
        Assert.assertEquals(str, XmlFunc.document2str(null));
        /*正常情况*/
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        // document2str returns a String, so no byte decoding step is needed before reparsing,
        // unlike the stream-based tests.
        str = XmlFunc.document2str(doc);
        // strTdoc gets null here because document2str(Document) writes the default GB2312
        // declaration shown at 1784.
        Document docStr = Func4TestXmlFunc.strTdoc(str, null);
        /*测试转换后的字符串是否和原来的document相同*/
        Assert.assertEquals(doc.getChildNodes().getLength(), docStr.getChildNodes()
                .getLength());
        // item(0) is project, so both values are null.
        Assert.assertEquals(doc.getChildNodes().item(0).getNodeValue(), docStr
                .getChildNodes().item(0).getNodeValue());
        // Equal child counts under project mean no whitespace text node was added or dropped in
        // the string form.
        Assert.assertEquals(doc.getChildNodes().item(0).getChildNodes().getLength(),
                docStr.getChildNodes().item(0).getChildNodes().getLength());
        // Index 0 is whitespace, so both names are #text; index 1, next, is the leading comment,
        // #comment on both sides.
        Assert.assertEquals(doc.getChildNodes().item(0).getChildNodes().item(0)
                .getNodeName(), docStr.getChildNodes().item(0).getChildNodes()
                .item(0).getNodeName());
        Assert.assertEquals(doc.getChildNodes().item(0).getChildNodes().item(1)
                .getNodeName(), docStr.getChildNodes().item(0).getChildNodes()
                .item(1).getNodeName());
        // Index 111 is compared by name, the last position checked in this method.
        Assert.assertEquals(doc.getChildNodes().item(0).getChildNodes().item(111)
                .getNodeName(), docStr.getChildNodes().item(0).getChildNodes().item(111)
                .getNodeName());
    }

    /**
     * @see XmlFunc#document2str(Document, String)
     */
    @Test
    public void testDocument2strDocumentString() throws Exception {
        /*doc为null时，不会抛异常。只是返回默认的Declaration*/
        Assert.assertEquals("<?xml version=\"1.0\" encoding=\"GB2312\"?>\r\n\r\n", XmlFunc
                .document2str(null, null));
        // For a null document the charset argument changes only the encoding name in the
        // declaration; the trailing CRLF pairs stay.
        Assert.assertEquals("<?xml version=\"1.0\" encoding=\"GBK\"?>\r\n\r\n", XmlFunc
                .document2str(null, "GBK"));
        // UTF-8 likewise changes only the encoding name in the declaration for a null document.
        Assert.assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n\r\n", XmlFunc
                .document2str(null, "UTF-8"));
        /*GB2312*/
        Document doc = XmlFunc.getDocumentFrom("testGB2312.xml", Func4TestXmlFunc.class);
        /*调用该方法,并将转换后的String转换成document*/
        String str = XmlFunc.document2str(doc, null);
        // document2str(doc, null) defaults to GB2312, so the string is reparsed as GB2312.
        Document docStr = Func4TestXmlFunc.strTdoc(str, "GB2312");
        /*测试转换后的字符串是否和原来的document相同*/
        Assert.assertEquals(doc.getChildNodes().item(2).getNodeValue(), docStr
                .getChildNodes().item(2).getNodeValue());
        // item(2) is compared at document level here, so the nodes before it in testGB2312.xml
        // must also come back as separate document children.
        Assert.assertEquals(doc.getChildNodes().item(2).getChildNodes().getLength(),
                docStr.getChildNodes().item(2).getChildNodes().getLength());
        // The type of the first child under item(2) must match after the string round trip.
        Assert.assertEquals(doc.getChildNodes().item(2).getChildNodes().item(0)
                .getNodeType(), docStr.getChildNodes().item(2).getChildNodes()
                .item(0).getNodeType());


        /*GBK*/
        doc = XmlFunc.getDocumentFrom("testGBK.xml", Func4TestXmlFunc.class);
        /*调用该方法,并将转换后的String转换成document*/
        str = XmlFunc.document2str(doc, "GBK");
        // GBK is passed to both document2str and strTdoc for testGBK.xml.
        docStr = Func4TestXmlFunc.strTdoc(str, "GBK");
        /*测试转换后的字符串是否和原来的document相同*/
        Assert.assertEquals(doc.getChildNodes().item(2).getNodeValue(), docStr
                .getChildNodes().item(2).getNodeValue());
        // Child counts under item(2) must match for the GBK fixture.
        Assert.assertEquals(doc.getChildNodes().item(2).getChildNodes().getLength(),
                docStr.getChildNodes().item(2).getChildNodes().getLength());
        Assert.assertEquals(doc.getChildNodes().item(2).getChildNodes().item(0)
                .getNodeType(), docStr.getChildNodes().item(2).getChildNodes()
                .item(0).getNodeType());


        /*UTF-8*/
        doc = XmlFunc.getDocumentFrom("testUTF8.xml", Func4TestXmlFunc.class);
        /*调用该方法,并将转换后的String转换成document*/
        str = XmlFunc.document2str(doc, "UTF-8");
        // UTF-8 is passed to both document2str and strTdoc for testUTF8.xml.
        docStr = Func4TestXmlFunc.strTdoc(str, "UTF-8");
        /*测试转换后的字符串是否和原来的document相同*/
        Assert.assertEquals(doc.getChildNodes().item(2).getNodeValue(), docStr
                .getChildNodes().item(2).getNodeValue());
        // Child counts under item(2) must match for the UTF-8 fixture.
        Assert.assertEquals(doc.getChildNodes().item(2).getChildNodes().getLength(),
                docStr.getChildNodes().item(2).getChildNodes().getLength());
        Assert.assertEquals(doc.getChildNodes().item(2).getChildNodes().item(0)
                .getNodeType(), docStr.getChildNodes().item(2).getChildNodes()
                .item(0).getNodeType());
    }

    /**
     * @see XmlFunc#getNodeValue(Node, String, String)
     */
    @Test
    public void testGetNodeValueNodeStringString() throws Exception {
        /*node为null时*/
        Assert.assertEquals(null, XmlFunc.getNodeValue(null, null, null));
        // A null node returns the default whatever the child name: null at 1870 and 1871, "def" at
        // 1872.
        Assert.assertEquals(null, XmlFunc.getNodeValue(null, "哈哈", null));
        // With a null node the third argument is returned as given, "def" here.
        Assert.assertEquals("def", XmlFunc.getNodeValue(null, null, "def"));
        // testXml.xml supplies the property elements used below.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        /*文本节点的值*/
        Node node2 = doc.getElementsByTagName("property").item(1);
        // "#cdata-section" is the DOM node name of CDATA nodes, so this selects the CDATA child of
        // the second property element and returns its text.
        Assert.assertEquals("项目", XmlFunc.getNodeValue(node2, "#cdata-section",
                "def"));
        /*不存在的标签*/
        Assert.assertEquals("def", XmlFunc.getNodeValue(node2, "江户时代", "def"));
        /*已存在的标签*/
        Node node3 = doc.getElementsByTagName("property").item(3);
        // getElementsByTagName counts property elements across the whole document, so item(3) is
        // the fourth one in document order; its CDATA child holds the text returned.
        Assert.assertEquals("return", XmlFunc.getNodeValue(node3, "#cdata-section",
                "def"));
        /*存在标签，但是无cdata属性或者为空字符串*/
        Node node4 = doc.getElementsByTagName("property").item(55);
        // property item(55) has no CDATA child with text, so the default comes back.
        Assert.assertEquals("def", XmlFunc.getNodeValue(node4, "#cdata-section",
                "def"));
    }

    /**
     * @see XmlFunc#getNodeBoolValue(Node, String, boolean)
     */
    @Test
    public void testGetNodeBoolValue() throws Exception {
        /*node为null时*/
        Assert.assertEquals(false, XmlFunc.getNodeBoolValue(null, null,
                false));
        // A null node returns the given default without reading the child name.
        Assert.assertEquals(false, XmlFunc.getNodeBoolValue(null, "yia", false));
        // The same null node and null name as the first call; the default false comes back again.
        Assert.assertEquals(false, XmlFunc.getNodeBoolValue(null, null,
                false));
        // right-test.xml is also found through Func4TestXmlFunc, the same fixture read from disk
        // at 47.
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        // item(0) is the first resume element in document order, which is the root of
        // right-test.xml.
        Node node1 = doc.getElementsByTagName("resume").item(0);
        /*cdata的值为0*/
        Assert.assertEquals(true, XmlFunc.getNodeBoolValue(node1, "#cdata-section", true));
        // node2 and node5 ask for the #text child, the DOM name of plain text; in both cases the
        // expected result equals the given default.
        Node node2 = doc.getElementsByTagName("address").item(0);
        /*值非法*/
        Assert.assertEquals(false, XmlFunc.getNodeBoolValue(node2, "#text", false));
        // start-time and end-time are looked up under the first prize element with defaults false
        // and true, and each expected result equals its default.
        Node node3 = doc.getElementsByTagName("prize").item(0);
        /*无此标签*/
        Assert.assertEquals(false, XmlFunc.getNodeBoolValue(node3, "start-time", false));
        // node4 is the same prize element as node3, fetched again.
        Node node4 = doc.getElementsByTagName("prize").item(0);
        /*无此标签*/
        Assert.assertEquals(true, XmlFunc.getNodeBoolValue(node4, "end-time", true));
        // The first edu element is the last input for this method.
        Node node5 = doc.getElementsByTagName("edu").item(0);
        /*值非法*/
        Assert.assertEquals(true, XmlFunc.getNodeBoolValue(node5, "#text", true));
    }

    /**
     * @see XmlFunc#addNodeValue(Node, String, String)
     */
    @Test
    public void testAddNodeValueNodeStringString() throws Exception {
        /*参数中有null时不报错*/
        XmlFunc.addNodeValue(null, null, null);
        // A null node must be ignored whatever the child name; no Exception may escape.
        XmlFunc.addNodeValue(null, "item", null);
        // Each add test loads its own copy of testXml.xml to edit.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        // The first property element in document order receives the new children.
        Node node1 = doc.getElementsByTagName("property").item(0);
        /*添加第一个子节点*/
        XmlFunc.addNodeValue(node1, "report", "报表");
        // addNodeValue appends a new child element, so the result is read from getLastChild(). Its
        // content is a text node, not CDATA.
        Assert.assertEquals("report", node1.getLastChild().getNodeName());
        // getTextContent of the new element is the text of its child, here the value passed in.
        Assert.assertEquals("报表", node1.getLastChild().getTextContent());
        Assert.assertEquals("#text", node1.getLastChild().getFirstChild().getNodeName());
        /*添加cdata值为null的节点，不添加*/
        XmlFunc.addNodeValue(node1, "item", null);
        // A null value adds nothing, so the last child is still the report element added just
        // before.
        Assert.assertEquals("report", node1.getLastChild().getNodeName());
        Assert.assertEquals("报表", node1.getLastChild().getTextContent());
        Assert.assertEquals("#text", node1.getLastChild().getFirstChild().getNodeName());
        /*添加第二个子节点*/
        XmlFunc.addNodeValue(node1, "item", "项目");
        // The second non-null call appends after report, so item becomes the last child.
        Assert.assertEquals("item", node1.getLastChild().getNodeName());
        Assert.assertEquals("项目", node1.getLastChild().getTextContent());
        Assert.assertEquals("#text", node1.getLastChild().getFirstChild().getNodeName());
    }

    /**
     * @see XmlFunc#addNodeCDATAValue(Node, String, String)
     */
    @Test
    public void testAddNodeCDATAValue() throws Exception {
        /*参数中有null时不报错*/
        XmlFunc.addNodeCDATAValue(null, null, null);
        // A null node must be ignored here as well.
        XmlFunc.addNodeCDATAValue(null, "item", null);
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        // The first property element receives the CDATA children.
        Node node1 = doc.getElementsByTagName("property").item(0);
        /*添加第一个子节点*/
        XmlFunc.addNodeCDATAValue(node1, "report", "报表");
        // addNodeCDATAValue stores the value as a CDATA section. getTextContent still returns the
        // plain text.
        Assert.assertEquals("report", node1.getLastChild().getNodeName());
        Assert.assertEquals("报表", node1.getLastChild().getTextContent());
        // #cdata-section is the DOM node name of a CDATA section, which sets this method apart
        // from addNodeValue, whose child is #text.
        Assert.assertEquals("#cdata-section", node1.getLastChild().getFirstChild()
                .getNodeName());
        /*添加cdata值为null的节点，不添加*/
        XmlFunc.addNodeCDATAValue(node1, "item", null);
        // A null value again adds nothing; report stays last.
        Assert.assertEquals("report", node1.getLastChild().getNodeName());
        Assert.assertEquals("报表", node1.getLastChild().getTextContent());
        Assert.assertEquals("#cdata-section", node1.getLastChild().getFirstChild()
                .getNodeName());
        /*添加第二个子节点*/
        XmlFunc.addNodeCDATAValue(node1, "item", "项目");
        // The second non-null call appends item after report.
        Assert.assertEquals("item", node1.getLastChild().getNodeName());
        Assert.assertEquals("项目", node1.getLastChild().getTextContent());
        Assert.assertEquals("#cdata-section", node1.getLastChild().getFirstChild()
                .getNodeName());
    }

    /**
     * @see XmlFunc#addNodeValue(Node, String, boolean)
     */
    @Test
    public void testAddNodeValueNodeStringBoolean() throws Exception {
        // A fresh copy of testXml.xml for the boolean variant.
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        Node node1 = doc.getElementsByTagName("property").item(0);
        /*添加节点值为false的节点*/
        XmlFunc.addNodeValue(node1, "report", false);
        Assert.assertEquals("report", node1.getLastChild().getNodeName());
        // The boolean is written as its text form, "false".
        Assert.assertEquals("false", node1.getLastChild().getTextContent());
        Assert.assertEquals("#text", node1.getLastChild().getFirstChild().getNodeName());
        /*添加节点值为true的节点*/
        XmlFunc.addNodeValue(node1, "report", true);
        // A second report element is appended, not merged with the first; getLastChild now returns
        // the new one holding "true".
        Assert.assertEquals("report", node1.getLastChild().getNodeName());
        Assert.assertEquals("true", node1.getLastChild().getTextContent());
        Assert.assertEquals("#text", node1.getLastChild().getFirstChild().getNodeName());

        /*node为null时*/
        try {
            // A null node must not throw; any Exception fails the test.
            XmlFunc.addNodeValue(null, "item", false);
        } catch (Exception e) {
            // A thrown Exception of any type lands here and fails the test.
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#getNodeValue(Node, String)
     */
    @Test
    public void testGetNodeValueNodeString() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        // nodes starts as the document-level list of right-test.xml.
        NodeList nodes = doc.getChildNodes();
        /*参数中有一个为null，则返回def*/
        Assert.assertEquals(null, XmlFunc.getNodeValue(nodes.item(0), null));
        // item(2) carries the name resume at document level; with default null the result is null.
        Assert.assertEquals(null, XmlFunc.getNodeValue(nodes.item(2), null));
        // item(3) with default "def" returns the default.
        Assert.assertEquals("def", XmlFunc.getNodeValue(nodes.item(3), "def"));
        // From here nodes are the 15 children of the root element, text nodes included.
        nodes = nodes.item(4).getChildNodes();
        /*当节点值有孩子时*/
        Assert.assertEquals("123", XmlFunc.getNodeValue(nodes.item(1), null));
        /*当节点值没有孩子时*/
        Assert.assertEquals("<![CDATA[234", XmlFunc.getNodeValue(nodes.item(3), "def"));
        /*值不为null*/
        Assert.assertEquals("1990-9-4", XmlFunc.getNodeValue(nodes.item(5), "def"));
        /*值为null*/
        Assert.assertEquals("def", XmlFunc.getNodeValue(nodes.item(13), "def"));

        /*参数不合法*/
        try {
            // A null node must give "" here rather than the default "def", and any Exception fails
            // the test.
            Assert.assertEquals("", XmlFunc.getNodeValue(null, "def"));
        } catch (Exception e) {
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#getItemCDATAContent(Node, String)
     */
    @Test
    public void testGetItemCDATAContent() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        // elementary, couname and the document child at index 2 are the three inputs.
        Node node1 = doc.getElementsByTagName("elementary").item(0);
        Node node2 = doc.getElementsByTagName("couname").item(0);
        // node3 lies at document level, outside the root.
        Node node3 = doc.getChildNodes().item(2);
        // elementary's content is returned even though a default is given; couname at 2041 returns
        // "123123123" with a null default.
        Assert.assertEquals("123", XmlFunc.getItemCDATAContent(node1, "def"));
        Assert.assertEquals("123123123", XmlFunc.getItemCDATAContent(node2, null));
        // A node with no CDATA content returns the default, here null.
        Assert.assertEquals(null, XmlFunc.getItemCDATAContent(node3, null));

        /*参数不合法*/
        try {
            // For a null node the expected result is "", not the given default.
            Assert.assertEquals("", XmlFunc.getItemCDATAContent(null, "def"));
        } catch (Exception e) {
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#setItemCDATAContent(Node, String)
     */
    @Test
    public void testSetItemCDATAContent() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        // elementary and couname are the elements whose content is replaced below.
        Node node2 = doc.getElementsByTagName("elementary").item(0);
        Node node3 = doc.getElementsByTagName("couname").item(0);
        /*给存在cdata值的节点赋值*/
        XmlFunc.setItemCDATAContent(node2, "华人");
        // The existing content of elementary is replaced, so only "华人" remains.
        Assert.assertEquals("华人", node2.getTextContent());
        /*再给此节点赋值*/
        XmlFunc.setItemCDATAContent(node3, "三人");
        // Only part of couname's content is replaced. The expected text keeps "123123456" after
        // the new value, and null at 2067 leaves just that remainder.
        Assert.assertEquals("三人123123456", node3.getTextContent());
        /*对节点赋值为null*/
        XmlFunc.setItemCDATAContent(node3, null);
        // null keeps the remainder of couname's content; the part set by the previous call is
        // gone.
        Assert.assertEquals("123123456", node3.getTextContent());
        /*原有的cdata已被去掉*/
        Node node = doc.getElementsByTagName("name").item(0);
        // Removing name's last child first means the call must create the content rather than
        // update it. The expected text then holds only the new value.
        node.removeChild(node.getLastChild());
        // The first name element, now without its last child, receives a new value.
        XmlFunc.setItemCDATAContent(node, "张三");
        Assert.assertEquals("张三", node.getTextContent());

        /*参数不合法*/
        try {
            // A null node must be ignored without an Exception.
            XmlFunc.setItemCDATAContent(null, "张三");
        } catch (Exception e) {
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#setNodeValue(Node, String)
     */
    @Test
    public void testSetNodeValue() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml",
                Func4TestXmlFunc.class);
        // item(4) is the root element resume.
        Node node1 = doc.getChildNodes().item(4);
        // elementary is the node whose text is replaced and then cleared.
        Node node2 = doc.getElementsByTagName("elementary").item(0);
        /*给有值的节点赋新值*/
        XmlFunc.setNodeValue(node1, "年前税收");
        // The root has several element children, and setNodeValue is expected to leave its
        // concatenated text unchanged.
        Assert.assertEquals("123<![CDATA[2341990-9-4五倍咸宁 华中科技大学200920131" +
                "23123123123456falsetrue", node1.getTextContent());
        /*给本身值为空的节点赋新值*/
        XmlFunc.setNodeValue(node2, "年后税收");
        // elementary's content is replaced by the new value; null at 2100 empties it to "".
        Assert.assertEquals("年后税收", node2.getTextContent());
        /*给本身值为空的节点赋新值也为空的*/
        XmlFunc.setNodeValue(node2, null);
        // null leaves elementary with no text at all.
        Assert.assertEquals("", node2.getTextContent());
        /*给本身值不存在的节点赋新值*/
        doc = XmlFunc.getDocument("<table></table>");
        // getDocument parses this markup string into a table element with no children.
        Node node = doc.getElementsByTagName("table").item(0);
        // Setting a value on the childless table element must not add text, as the check below
        // shows.
        XmlFunc.setNodeValue(node, "今年税收");
        // A node with no child at all stays empty, so setNodeValue does not create a text child.
        Assert.assertEquals("", node.getTextContent());

        /*参数不合法*/
        try {
            // A null node must be ignored without an Exception.
            XmlFunc.setNodeValue(null, "张三");
        } catch (Exception e) {
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#setElementAttribute(Element, String, String)
     */
    @Test
    public void testSetElementAttribute() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        // The first address element is cast to Element for the attribute calls.
        Element node1 = (Element) doc.getElementsByTagName("address").item(0);
        // item(4) is cast straight to Element, which holds only while it stays the root element of
        // right-test.xml.
        Element node2 = (Element) doc.getChildNodes().item(4);
        /*对节点的某属性值进行赋值*/
        XmlFunc.setElementAttribute(node1, "name", "tr");
        // The second call sets id on the same address element.
        XmlFunc.setElementAttribute(node1, "id", "8001");
        // Existing attributes are overwritten and missing ones added. getAttribute returns "" for
        // an absent attribute, as 2132 shows.
        Assert.assertEquals("tr", node1.getAttribute("name"));
        Assert.assertEquals("8001", node1.getAttribute("id"));
        /*对不存在的属性值赋值*/
        XmlFunc.setElementAttribute(node2, "id", "1");
        // Setting id on the root adds it; name was never set there, so it reads as "".
        Assert.assertEquals("1", node2.getAttribute("id"));
        Assert.assertEquals("", node2.getAttribute("name"));
        /*对属性值赋值为空*/
        XmlFunc.setElementAttribute(node1, "id", null);
        // After a null value, id reads as "". getAttribute cannot tell an empty attribute from a
        // removed one.
        Assert.assertEquals("", node1.getAttribute("id"));

        /*参数不合法*/
        try {
            // A null element must be ignored without an Exception.
            XmlFunc.setElementAttribute(null, "id", "1");
        } catch (Exception e) {
            Assert.fail("抛出了NullPointerException");
        }
    }

    /**
     * @see XmlFunc#fixTransformerFactory()
     */
    @Test
    public void testFixTransformerFactory() {
        // The first call is expected to pick the XSLTC factory bundled with the JDK for the
        // running vendor. The result is read back from the system property, so the call must store
        // its choice there.
        XmlFunc.fixTransformerFactory();
        // The property is read back directly, so fixTransformerFactory must have stored the class
        // name under javax.xml.transform.TransformerFactory.
        Assert.assertEquals("com.sun.org.apache.xalan.internal." +
                "xsltc.trax.TransformerFactoryImpl", System
                .getProperty("javax.xml.transform.TransformerFactory"));
        // Clearing the property means the next assertion sees the value set by the IBM-vendor
        // call, not the one left by the first call.
        System.setProperty("javax.xml.transform.TransformerFactory", "");
        /*IBM*/
        System.setProperty("java.vendor", "IBM");
        // The vendor value set just above is expected to switch the choice to the Xalan processor
        // class.
        XmlFunc.fixTransformerFactory();
        // The stored value must now name the Xalan processor factory.
        Assert.assertEquals("org.apache.xalan.processor." +
                "TransformerFactoryImpl", System
                .getProperty("javax.xml.transform.TransformerFactory"));

        /*java.version为1.3*/
        System.setProperty("java.version", "1.3");
        // Vendor is still "IBM" at this point, so with version 1.3 the expected factory stays the
        // Apache Xalan processor class.
        XmlFunc.fixTransformerFactory();
        // The vendor and version values set in this method persist for later tests in the same
        // JVM.
        Assert.assertEquals("org.apache.xalan.processor." +
                "TransformerFactoryImpl", System
                .getProperty("javax.xml.transform.TransformerFactory"));
    }

    /**
     * @see XmlFunc#cloneNode(Document, Node)
     */
    @Test
    public void testCloneNodeDocumentNode() throws Exception {
        // right-test.xml supplies the nodes cloned in this method.
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        NodeList nodes = doc.getChildNodes();
        // isEqualNode compares type, name, value, attributes and children rather than object
        // identity, so true means the clone matches the source node by node.
        Assert.assertEquals(5, nodes.getLength());
        /*根节点只有一个，不是同一个对象*/
        Assert.assertEquals(true, nodes.item(1).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(1))));
        /*根节点N个子节点，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(4).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(4))));
        // nodes now holds the fifteen children of the root.
        nodes = nodes.item(4).getChildNodes();
        // The count confirms the layout the indexes below depend on.
        Assert.assertEquals(15, nodes.getLength());
        /*节点只有text、值不为null，是同一个对象*/
        Assert.assertEquals(true, nodes.item(0).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(0))));
        /*节点只有text、值为null，是同一个对象*/
        Assert.assertEquals(true, nodes.item(8).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(8))));
        /*根节点有非text的N个子节点，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(11).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(11))));
        // From here nodes are the children of item(11), the prize element.
        nodes = nodes.item(11).getChildNodes();
        // Seven children, whitespace text included.
        Assert.assertEquals(7, nodes.getLength());
        /*子节点没有孩子，是同一个对象*/
        Assert.assertEquals(true, nodes.item(0).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(0))));
        /*兄弟节点，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(5).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(1))));
        // Comparing a clone with a different sibling is expected to give false in both pairings.
        Assert.assertEquals(false, nodes.item(6).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(2))));
    }

    /**
     * @see XmlFunc#cloneNode(Document, Node, boolean)
     */
    @Test
    public void testCloneNodeDocumentNodeBoolean() throws Exception {
        // right-test.xml supplies the nodes cloned in this method.
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        NodeList nodes = doc.getChildNodes();
        // Five document-level children, as in the other clone tests.
        Assert.assertEquals(5, nodes.getLength());
        /*clone的节点只有一个，且deep为false时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(1).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(1), false)));
        /*clone的节点有多个，且deep为true时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(4).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(4), true)));
        // nodes now holds the root's children.
        nodes = nodes.item(4).getChildNodes();
        // Fifteen children, text included.
        Assert.assertEquals(15, nodes.getLength());
        /*clone的节点text孩子有多个，且deep为true时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(0).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(0), true)));
        /*clone的节点有多个孩子，且deep为false时，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(9).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(9), false)));
        /*clone的节点非孩子，且deep为false时，是同一个对象，不用clone*/
        Assert.assertEquals(true, nodes.item(10).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(10), false)));
        // From here nodes are the 9 children of item(9), text nodes included.
        nodes = nodes.item(9).getChildNodes();
        // item(9) has nine children, text nodes included.
        Assert.assertEquals(9, nodes.getLength());
        /*clone的节点有多个孩子，且deep为true时，是同一个对象，但是没有克隆子节点*/
        Assert.assertEquals(true, nodes.item(0).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(0), true)));
        /*clone的节点非孩子，且deep为false时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(2).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(2), false)));
    }

    /**
     * @see XmlFunc#cloneNode(Document, Node, int)
     */
    @Test
    public void testCloneNodeDocumentNodeInt() throws Exception {
        // right-test.xml supplies the nodes for the depth-based clone tests.
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        NodeList nodes = doc.getChildNodes();
        // Five document-level children, as in the other clone tests.
        Assert.assertEquals(5, nodes.getLength());
        /*clone根节点，且deep小于根节点的depth时，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(4).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(4), 1)));
        /*clone根节点，且deep等于根节点的depth时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(4).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(4), 3)));
        // nodes now holds the root's children.
        nodes = nodes.item(4).getChildNodes();
        // Fifteen children, text included.
        Assert.assertEquals(15, nodes.getLength());
        /*clone叶子节点，且deep等于该节点的depth时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(9).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(9), 2)));
        /*clone叶子节点，且deep小于该节点的depth时，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(9).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(9), 1)));
        /*clone叶子节点，且deep属于[2，20]时，是同一个对象*/
        Assert.assertEquals(true, nodes.item(9).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(9), 20)));
        /*clone叶子节点，且deep为负数时，不是同一个对象*/
        Assert.assertEquals(false, nodes.item(9).isEqualNode(
                XmlFunc.cloneNode(doc, nodes.item(9), -20)));

        // nodes is back at document level for the null and attribute cases.
        nodes = doc.getChildNodes();
        // item(2) is the document child named resume, not the root at item(4).
        Node node = nodes.item(2);
        // Cloning the document child item(2) returns null.
        Assert.assertEquals(null, XmlFunc.cloneNode(doc, node, 1));
        /*type为2*/
        Attr genderAttribute = doc.createAttribute("gender");
        // createAttribute builds an attribute owned by doc but attached to no element; its value F
        // is set before cloning.
        genderAttribute.setValue("F");
        // node is rebound to the attribute for the final clone check.
        node = genderAttribute;
        // An attribute (node type 2) is copied whole even with depth -7, unlike the element given
        // -20 at 2268.
        Assert.assertEquals(true, node.isEqualNode(
                XmlFunc.cloneNode(doc, node, -7)));

    }

    /**
     * @see XmlFunc#getElementByIdInDepth(Document, String)
     */
    @Test
    public void testGetElementByIdInDepth() throws Exception {

        // right-test.xml holds the elements found by value below.
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        /*属性值为12*/
        Element ele = XmlFunc.getElementByIdInDepth(doc, "12");
        // Value 12 must be found somewhere in the tree.
        Assert.assertNotNull(ele);
        // college holds the university name as text, read from its first child.
        Assert.assertEquals("college", ele.getNodeName());
        Assert.assertEquals("华中科技大学", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());
        /*属性值为rf*/
        ele = XmlFunc.getElementByIdInDepth(doc, "rf");
        Assert.assertNotNull(ele);
        // couname is found for the value rf; its first text is 123.
        Assert.assertEquals("couname", ele.getNodeName());
        Assert.assertEquals("123", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());

        /*无对应的id时*/
        Assert.assertEquals(null, XmlFunc.getElementByIdInDepth(doc, "m"));

        /*参数不合法时*/
        try {
            // If the first call throws, the catch compares its message and the later calls in this
            // try do not run.
            Assert.assertEquals("", XmlFunc.getElementByIdInDepth(doc, null));
            Assert.assertEquals("", XmlFunc.getElementByIdInDepth(null, null));
            Assert.assertEquals("", XmlFunc.getElementByIdInDepth(doc, ""));
        } catch (Exception e) {
            // The message is compared exactly and has no trailing space. The Element variants at
            // 2348 and 2444 expect a trailing space, so the two messages must stay as they are.
            Assert.assertEquals("参数不得为空", e.getMessage());
        }
    }

    /**
     * @see XmlFunc#getChildNodeByIdInDepth(Element, String)
     */
    @Test
    public void testGetChildNodeByIdInDepth() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);

        /*是某节点的直接孩子*/
        Element ele = doc.getDocumentElement();
        // The search starts at the root element; elementary is found for value 45.
        ele = XmlFunc.getChildNodeByIdInDepth(ele, "45");
        Assert.assertNotNull(ele);
        Assert.assertEquals("elementary", ele.getNodeName());
        Assert.assertEquals("123", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());

        /*是某节点的间接孩子*/
        ele = doc.getDocumentElement();
        // Value 9 is found deeper than the root's direct children, on the start-time element.
        ele = XmlFunc.getChildNodeByIdInDepth(ele, "9");
        Assert.assertNotNull(ele);
        Assert.assertEquals("start-time", ele.getNodeName());
        Assert.assertEquals("false", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());

        /*不是某节点的孩子*/
        Assert.assertEquals(null, XmlFunc.getChildNodeByIdInDepth(ele, "5"));

        /*参数不合法时*/
        try {
            // ele is now the start-time element found above, not the root, and the null and empty
            // ids below are passed to it.
            Assert.assertEquals("", XmlFunc.getChildNodeByIdInDepth(ele, null));
            Assert.assertEquals("", XmlFunc.getChildNodeByIdInDepth(null, null));
            Assert.assertEquals("", XmlFunc.getChildNodeByIdInDepth(ele, ""));
        } catch (Exception e) {
            Assert.assertEquals("参数不得为空 ", e.getMessage());
        }
    }

    /**
     * @see XmlFunc#getElementByAttributeInDepth(Document, String, String)
     */
    @Test
    public void testGetElementByAttributeInDepth() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);
        // getRootElement returns the live root, so the setAttribute below changes doc itself.
        Element ele = XmlFunc.getRootElement(doc);
        /*假定根节点某属性名与其他匹配的属性值均为13*/
        ele.setAttribute("id", "13");
        /*与根节点属性值匹配*/
        ele = XmlFunc.getElementByAttributeInDepth(doc, "id", "13");
        Assert.assertNotNull(ele);
        Assert.assertEquals("resume", ele.getNodeName());
        // The root's child at index 3 is the sex element, whose text is the same string
        // getNodeValue returned for it.
        Assert.assertEquals("<![CDATA[234", ele.getChildNodes().item(3)
                .getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());
        /*与根节点的某个子节点的某属性匹配*/
        ele = XmlFunc.getElementByAttributeInDepth(doc, "name", "学士");
        Assert.assertNotNull(ele);
        // senior is the element carrying that name attribute; its text is 2009.
        Assert.assertEquals("senior", ele.getNodeName());
        Assert.assertEquals("2009", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());
        /*与根节点的第二层中的某属性匹配*/
        ele = XmlFunc.getElementByAttributeInDepth(doc, "value", "下课了");
        Assert.assertNotNull(ele);
        // end-time carries the value attribute searched for; its text is true.
        Assert.assertEquals("end-time", ele.getNodeName());
        Assert.assertEquals("true", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());
        /*大于根节点的depth，没有匹配*/
        Assert.assertEquals(null, XmlFunc.getElementByAttributeInDepth(doc
                , "name", "xiao"));

        /*删除根节点，并与原根节点的某属性匹配*/
        doc = XmlFunc.createDocument("<root></root>");
        // Removing the only child leaves a document with no root element. Searching it must return
        // null rather than throw.
        doc.removeChild(doc.getFirstChild());
        // The empty document must give null for any search.
        Assert.assertEquals(null, XmlFunc.getElementByAttributeInDepth(doc, "name", "xiao"));

        /*参数为空*/
        try {
            // doc here is the root-less document from 2386.
            Assert.assertEquals("", XmlFunc.getElementByAttributeInDepth(doc, null, "1"));
            Assert.assertEquals("", XmlFunc.getElementByAttributeInDepth(doc, "id", null));
            Assert.assertEquals("", XmlFunc.getElementByAttributeInDepth(doc, null, null));
        } catch (Exception e) {
            Assert.assertEquals("参数不得为空", e.getMessage());
        }

        /*参数为null*/
        try {
            // A null attribute name alone must also give this message when the call throws.
            XmlFunc.getElementByAttributeInDepth(doc, null, "1");
        } catch (Exception e) {
            Assert.assertEquals("参数不得为空", e.getMessage());
        }
    }

    /**
     * @see XmlFunc#getChildNodeByAttributeInDepth(Element, String, String)
     */
    @Test
    public void testGetChildNodeByAttributeInDepth() throws Exception {
        Document doc = XmlFunc.getDocumentFrom("right-test.xml", Func4TestXmlFunc.class);

        /*是某节点直接孩子*/
        Element ele = doc.getDocumentElement();
        // start-time is found through its id attribute, starting from the root.
        ele = XmlFunc.getChildNodeByAttributeInDepth(ele, "id", "9");
        Assert.assertNotNull(ele);
        Assert.assertEquals("start-time", ele.getNodeName());
        Assert.assertEquals("false", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());

        /*是某节点间接孩子*/
        ele = doc.getDocumentElement();
        // end-time is found through its value attribute, starting from the root.
        ele = XmlFunc.getChildNodeByAttributeInDepth(ele, "value", "下课了");
        Assert.assertNotNull(ele);
        Assert.assertEquals("end-time", ele.getNodeName());
        Assert.assertEquals("true", ele.getFirstChild().getNodeValue());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());

        /*不是某节点孩子*/
        ele = doc.getDocumentElement();
        // No element under the root has a name attribute equal to 1, so null is expected.
        Assert.assertEquals(null, XmlFunc.getChildNodeByAttributeInDepth(ele, "name", "1"));

        /*此节点无子节点时*/
        doc = XmlFunc.createDocument("root");
        // createDocument with a bare name builds a root element with no children, so there is
        // nothing to search.
        ele = doc.getDocumentElement();
        Assert.assertEquals(null, XmlFunc.getChildNodeByAttributeInDepth(ele, "name", "xiao"));

        /*参数为空*/
        try {
            Assert.assertEquals("", XmlFunc.getChildNodeByAttributeInDepth(ele, null, "1"));
            Assert.assertEquals("", XmlFunc.getChildNodeByAttributeInDepth(ele, "id", null));
            Assert.assertEquals("", XmlFunc.getChildNodeByAttributeInDepth(ele, null, null));
        } catch (Exception e) {
            // The message here ends with a space, like the other Element-based lookup.
            Assert.assertEquals("参数不得为空 ", e.getMessage());
        }

        /*参数为null*/
        try {
            // ele is the childless root from 2435.
            XmlFunc.getChildNodeByAttributeInDepth(ele, null, "1");
        } catch (Exception e) {
            Assert.assertEquals("参数不得为空 ", e.getMessage());
        }
    }

    /**
     * @see XmlFunc#getRootElement(Document)
     */
    @Test
    public void testGetRootElement() throws Exception {
        /*正常的document*/
        Document doc = XmlFunc.getDocumentFrom("testXml.xml", Func4TestXmlFunc.class);
        // testXml.xml's root is project.
        Element ele = XmlFunc.getRootElement(doc);
        Assert.assertNotNull(ele);
        // The root element's name must be project.
        Assert.assertEquals("project", ele.getNodeName());
        Assert.assertEquals(Node.ELEMENT_NODE, ele.getNodeType());
        // An Element's node value is always null.
        Assert.assertEquals(null, ele.getNodeValue());

        /*删除根节点*/
        doc = XmlFunc.createDocument("<root></root>");
        // removeChild on the only child leaves the document empty.
        doc.removeChild(doc.getFirstChild());
        // Without a root element getRootElement returns null.
        Assert.assertEquals(null, XmlFunc.getRootElement(doc));

        /*参数为null*/
        try {
            // A null document must not throw.
            XmlFunc.getRootElement(null);
        } catch (Exception e) {
            // A thrown Exception of any type lands here and fails the test.
            Assert.fail("抛出了NullPoniterException");
        }
    }

}
