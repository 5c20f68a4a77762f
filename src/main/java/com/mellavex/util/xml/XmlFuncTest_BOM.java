/*
 * Shows how the JAXP DocumentBuilder copes with a UTF-8 byte order mark at the start of bom.xml,
 * compared with no-bom.xml, depending on whether it is fed raw bytes or characters from an
 * InputStreamReader. Each case opens a fresh classpath stream through getFileIs and parses it in
 * its own try block. A case that should succeed reports its exception through fail, and a case
 * that should fail only logs the expected exception. testBOM_to_string reads the first characters
 * directly to show that a UTF-8 reader keeps the mark.
 */
package com.mellavex.util.xml;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.xml.sax.InputSource;

/**
 * 类名称：XmlFuncTest_BOM
 * 类描述：BOM测试。
 * utf-8的BOM是文件开头的三个字节。
 */
public class XmlFuncTest_BOM extends TestCase{
	
	/**
	 * 测试解析xml，xml文件头有BOM，使用InputStream。
	 * 1.忽略encoding没有问题。
	 * 2.指定encoding为utf-8没有问题。
	 * 3.指定encoding为gbk时，解析会失败。
	 * 总结：为了处理BOM，遇到xml文件头有BOM时，推荐使用InputStream而不是InputStreamReader。
	 */
	public void testBOM1(){
		String file = "bom.xml";
		
		//1.InputStream，忽略encoding
		try {
			InputStream is = getFileIs(file);
			// Given raw bytes, the parser detects the encoding itself and copes with the mark.
			InputSource isource = new InputSource(is);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			System.out.println("ok.解析成功。");
		} catch (Exception e) {
			fail(e.getMessage());
		}
		
		//2.指定encoding为utf-8
		try {
			InputStream is = getFileIs(file);
			InputSource isource = new InputSource(is);
			isource.setEncoding("utf-8");
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			System.out.println("ok.解析成功。");
		} catch (Exception e) {
			fail(e.getMessage());
		}

		//3.指定encoding为gbk。
		try {
			InputStream is = getFileIs(file);
			InputSource isource = new InputSource(is);
			// Forcing gbk is expected to make the parse throw.
			isource.setEncoding("gbk");
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			// fail throws an Error, not an Exception, so the catch below does not swallow it and
			// the test really fails.
			fail("不应该运行到这里。期望的异常没有报出来。");
		} catch (Exception e) {
			System.out.println("解析失败。这说明在指定gbk编码时xml解析器没有处理BOM。");
		}
	}
	
	/**
	 * 测试解析xml，xml文件头有BOM，使用InputStreamReader。
	 * InputStreamReader没有正确处理开头的隐藏字符，
	 * 无论没有指定编码、指定正确的编码utf-8还是指定错误的编码gbk，解析都会失败。
	 */
	public void testBOM2(){
		String file = "bom.xml";
		
		//1.InputStreamReader，没有指定encoding
		try {
			InputStream is = getFileIs(file);
			// A reader hands the parser characters that are already decoded, so the mark's bytes
			// reach it as leading characters ahead of the XML declaration.
			InputStreamReader r = new InputStreamReader(is);
			InputSource isource = new InputSource(r);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			fail("不应该运行到这里。期望的异常没有报出来。");
		} catch (Exception e) {
			System.out.println("ok.即使没有指定编码，但是由于InputStreamReader并没有正确解析开头的三个隐藏字符，所以失败。");
		}
		
		//2.指定正确的encoding为utf-8
		try {
			InputStream is = getFileIs(file);
			InputStreamReader r = new InputStreamReader(is, "utf-8");
			InputSource isource = new InputSource(r);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			fail("不应该运行到这里。期望的异常没有报出来。");
		} catch (Exception e) {
			System.out.println("ok.即使指定正确的编码utf-8，但是由于InputStreamReader并没有正确解析开头的三个隐藏字符，所以失败。");
		}

		//3.指定错误的encoding为gbk
		try {
			InputStream is = getFileIs(file);
			InputStreamReader r = new InputStreamReader(is, "gbk");
			InputSource isource = new InputSource(r);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			fail("不应该运行到这里。期望的异常没有报出来。");
		} catch (Exception e) {
			System.out.println("ok.即使指定错误的编码gbk，但是由于InputStreamReader并没有正确解析开头的三个隐藏字符，所以失败。");
		}
	}
	
	//---------------------分割线：测试没有BOM的情况-----------------------	
	/**
	 * 测试没有BOM的解析xml。
	 * 使用InputStream，忽略encoding没有问题。
	 */
	public void testBOM12(){
		String file = "no-bom.xml";
		
		try {
			InputStream is = getFileIs(file);
			InputSource isource = new InputSource(is);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			System.out.println("ok.没有BOM开头，使用InputStream没有问题。");
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * 测试没有BOM的解析xml。
	 * 使用InputStreamReader，不指定encoding没有问题。
	 */
	public void testBOM22(){
		String file = "no-bom.xml";
		
		try {
			InputStream is = getFileIs(file);
			InputStreamReader r = new InputStreamReader(is);
			InputSource isource = new InputSource(r);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isource);
			System.out.println("ok.没有BOM开头，使用InputStreamReader没有问题。");
		} catch (Exception e) {
			// fail() carries no message here, so the stack trace is the only record of why parsing
			// failed.
			e.printStackTrace();
			fail();
		}
	}
	
	//---------------------分割线：测试：读出字符串定位BOM位置-----------------------
	public void testBOM_to_string(){
		String file = "bom.xml";
		InputStream fileIs = getFileIs(file);
		try {
			InputStreamReader r = new InputStreamReader(fileIs, "utf-8");
			char[] buf = new char[100];
			// A single read of at most 100 chars is enough because only the start of the text is
			// checked; unused slots stay as zero chars.
			r.read(buf);
			String str = new String(buf);
			//这个断言的作用是说明InputStreamReader在读取文件内容时并没有出现跳过隐藏字符的行为。
			assertFalse("InputStreamReader不会处理BOM，读出来的字符串开头有非法字符。", str.startsWith("<?xml"));
		} catch (Exception e) {
			fail(e.getMessage());
		} finally {
			try {
				// Close errors are ignored so they cannot mask the test result.
				fileIs.close();
			} catch (Exception e) {
			}
		}
	}
	
	private InputStream getFileIs(String file) {
		// Resolved relative to this class's package; returns null when the resource is absent.
		return XmlFuncTest_BOM.class.getResourceAsStream(file);
	}
	
}
