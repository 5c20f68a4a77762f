/*
 * Shows which charset the JAXP DocumentBuilder uses when it parses Chinese attribute text from two
 * resources. no-bom.xml declares an encoding that matches its UTF-8 bytes, while
 * error-encoding.xml declares gbk over UTF-8 bytes. testEncoding feeds raw byte streams with and
 * without InputSource.setEncoding, testEncoding2 feeds InputStreamReaders with default and
 * explicit charsets, and testEncoding3 pairs a reader with a conflicting InputSource encoding.
 * isLM judges each parse by comparing one known attribute against its expected value, and because
 * each test runs its cases in one try block, the first exception ends that test through fail.
 */
package com.mellavex.util.xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * 类名称：XmlFuncTest_Encoding
 * 类描述：xml文档的中文解析测试。
 */
public class XmlFuncTest_Encoding extends TestCase{
	
	/**
	 * 测试xml的中文处理，使用InputStream。
	 * 1.不指定InputSource.encoding时，使用xml文件中声明的编码。
	 * 2.指定InputSource.encoding时，按指定的编码解析。
	 */
	public void testEncoding() {
		
		try {
			
			/*---------------------------------
			 * 一般正确的情况
			 *-------------------------------*/
			String file = "no-bom.xml";
			
			//1.使用默认的编码，xml文件的开头指定为utf-8
			InputStream is = getFileIs(file);
			// With no encoding set, the parser follows the byte stream's own declaration, which
			// here names utf-8.
			InputSource isource = new InputSource(is);
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			assertFalse("使用xml文件中指定的编码utf-8，不会乱码", isLM(document));
			
			//2.指定正确的encoding为utf-8
			InputStream is1 = getFileIs(file);
			InputSource isource1 = new InputSource(is1);
			isource1.setEncoding("utf-8");
			Document document1 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource1);
			assertFalse("使用InputSource.encoding=utf-8，不会乱码", isLM(document1));

			//3.指定错误的encoding为gbk
			InputStream is2 = getFileIs(file);
			InputSource isource2 = new InputSource(is2);
			// For byte streams, an encoding set on the InputSource overrides the file's
			// declaration, so forcing gbk on UTF-8 bytes garbles the name.
			isource2.setEncoding("gbk");
			Document document2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource2);
			assertTrue("使用InputSource.encoding=gbk，乱码", isLM(document2));
			
			/*---------------------------------
			 * 文件编码与xml文件中声明的编码不一致的情况
			 *-------------------------------*/
			file = "error-encoding.xml";
			
			//4.使用默认的编码，xml文件的开头指定为gbk
			InputStream is3 = getFileIs(file);
			// From here the file's bytes are UTF-8 while its declaration says gbk; trusting that
			// declaration decodes them wrongly, so garbling is expected.
			InputSource isource3 = new InputSource(is3);
			Document document3 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource3);
			assertTrue("使用xml文件中指定的编码gbk，乱码", isLM(document3));

			//5.指定正确的encoding为utf-8，xml文件的开头指定为gbk
			InputStream is4 = getFileIs(file);
			InputSource isource4 = new InputSource(is4);
			// Setting utf-8 on the InputSource wins over the wrong declaration and restores the
			// text.
			isource4.setEncoding("utf-8");
			Document document4 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource4);
			assertFalse("使用InputSource.encoding=utf-8，不会乱码", isLM(document4));
			
			//6.指定错误的encoding为gbk，xml文件的开头指定为gbk
			InputStream is5 = getFileIs(file);
			InputSource isource5 = new InputSource(is5);
			isource5.setEncoding("gbk");
			Document document5 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource5);
			assertTrue("使用InputSource.encoding=gbk，乱码", isLM(document5));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * 测试xml的中文处理。
	 * 使用InputStreamReader的情况下，使用InputStreamReader指定的编码，xml文件中的编码不起作用。
	 */
	public void testEncoding2() {
		
		try {
			
			/*---------------------------------
			 * 一般正确的情况
			 *-------------------------------*/
			String file = "no-bom.xml";
			
			//1.使用默认的编码，在使用InputStreamReader的时候，默认为gbk，而不是xml文件的开头指定utf-8。乱码
			InputStreamReader is = getFileRreader(file);
			// A reader decodes the bytes before the parser sees them, so the file's declaration
			// has no effect on the characters.
			InputSource isource = new InputSource(is);
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			// The no-argument InputStreamReader uses the platform default charset and ignores the
			// file's declaration, so the name is garbled unless that default is UTF-8.
			assertEquals("使用InputStreamReader.encoding，默认为gbk。乱码", !"UTF-8".equals(Charset.defaultCharset().name()), isLM(document));
			
			//2.指定正确的encoding为utf-8
			InputStreamReader is1 = getFileRreader(file, "utf-8");
			InputSource isource1 = new InputSource(is1);
			Document document1 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource1);
			assertFalse("使用使用InputStreamReader.encoding=utf-8，不会乱码", isLM(document1));
			
			//3.指定错误的encoding为gbk
			InputStreamReader is2 = getFileRreader(file, "gbk");
			InputSource isource2 = new InputSource(is2);
			Document document2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource2);
			// A gbk reader on UTF-8 bytes garbles the name whatever the declaration says.
			assertTrue("使用InputStreamReader.encoding=gbk，乱码", isLM(document2));
			
			/*---------------------------------
			 * 文件编码与xml文件中声明的编码不一致的情况
			 *-------------------------------*/
			file = "error-encoding.xml";
			
			//4.使用默认的编码，xml文件的开头指定为gbk
			InputStreamReader is3 = getFileRreader(file);
			InputSource isource3 = new InputSource(is3);
			Document document3 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource3);
			// The gbk declaration is ignored too: garbled unless the platform default is UTF-8.
			assertEquals("使用InputStreamReader.encoding，默认为gbk。乱码", !"UTF-8".equals(Charset.defaultCharset().name()), isLM(document3));

			//5.指定正确的encoding为utf-8，xml文件的开头指定为gbk
			InputStreamReader is4 = getFileRreader(file, "utf-8");
			InputSource isource4 = new InputSource(is4);
			Document document4 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource4);
			// The reader's utf-8 decodes correctly even though the file declares gbk.
			assertFalse("使用使用InputStreamReader.encoding=utf-8，不会乱码", isLM(document4));
			
			//6.指定错误的encoding为gbk，xml文件的开头指定为gbk
			InputStreamReader is5 = getFileRreader(file, "gbk");
			InputSource isource5 = new InputSource(is5);
			Document document5 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource5);
			assertTrue("使用InputStreamReader.encoding=gbk，乱码", isLM(document5));
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * 测试xml的中文处理。
	 * 1.使用InputStreamReader的情况下，InputSource.encoding无效。
	 * 2.必须在构造InputStreamReader时就指定正确的编码。
	 */
	public void testEncoding3() {
		
		try {
			
			/*---------------------------------
			 * 一般正确的情况
			 *-------------------------------*/
			String file = "no-bom.xml";
			
			//1.指定正确的InputStreamReader.encoding=utf-8，但是指定错误的InputSource.encoding=gbk
			InputStreamReader is = getFileRreader(file, "utf-8");
			InputSource isource = new InputSource(is);
			// An InputSource encoding applies only to byte streams; once a character stream is
			// set, the reader's utf-8 decoding decides the result.
			isource.setEncoding("gbk");
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			assertFalse("使用InputStreamReader.encoding=utf-8，不会乱码", isLM(document));
			
			//2.InputStreamReader.encoding=gbk，InputSource.encoding=gbk
			InputStreamReader is1 = getFileRreader(file, "gbk");
			InputSource isource1 = new InputSource(is1);
			// With both set to gbk, the reader's gbk decoding garbles the UTF-8 bytes.
			isource1.setEncoding("gbk");
			Document document1 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource1);
			assertTrue("使用使用InputStreamReader.encoding=gbk，乱码", isLM(document1));
			
			/*---------------------------------
			 * 文件编码与xml文件中声明的编码不一致的情况
			 *-------------------------------*/
			file = "error-encoding.xml";
			
			//3.指定正确的InputStreamReader.encoding=utf-8，但是指定错误的InputSource.encoding=gbk
			InputStreamReader is2 = getFileRreader(file, "utf-8");
			InputSource isource2 = new InputSource(is2);
			// The gbk on the InputSource is again ignored, and the utf-8 reader keeps the text
			// intact despite the gbk declaration.
			isource2.setEncoding("gbk");
			Document document2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource2);
			assertFalse("使用InputStreamReader.encoding=utf-8，不会乱码.", isLM(document2));

			//4.InputStreamReader.encoding=gbk，InputSource.encoding=gbk
			InputStreamReader is3 = getFileRreader(file, "gbk");
			InputSource isource3 = new InputSource(is3);
			isource3.setEncoding("gbk");
			Document document3 = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource3);
			assertTrue("使用使用InputStreamReader.encoding=gbk，乱码", isLM(document3));
			
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
		
	/**
	 * Loads the resource from this class's package on the classpath; returns null if it is not
	 * there.
	 */
	private InputStream getFileIs(String file) {
		return XmlFuncTest_Encoding.class.getResourceAsStream(file);
	}
	
	private InputStreamReader getFileRreader(String file, String encoding) throws UnsupportedEncodingException {
		// Decodes with the named charset; an unknown name throws UnsupportedEncodingException
		// before any parsing starts.
		return new InputStreamReader(getFileIs(file), encoding);
	}
	
	private InputStreamReader getFileRreader(String file) {
		// No charset is given, so the platform default decodes the bytes.
		return new InputStreamReader(getFileIs(file));
	}
	
	/** 是否乱码：dim节点的name属性不是期望的中文值 */
	private boolean isLM(Document doc) {
		// Only the first dim element is inspected. Any name other than the exact expected string,
		// including a mis-decoded one, counts as garbled, so this source must be compiled in its
		// real encoding for the literal to match.
		Element dimE = (Element) doc.getElementsByTagName("dim").item(0);
		return !"正常维".equals(dimE.getAttribute("name"));
	}
}
