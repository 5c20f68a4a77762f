/*
 * Converts RTF into HTML in two stages. RTFReader reads the whole input into a Swing
 * DefaultStyledDocument. A new RtfTextParser then walks that document and drives an
 * HtmlRichTextPainter that writes to the given HtmlWriter. The stream and string overloads wrap
 * their input as a Reader and hand it to the Reader overload. Every conversion replaces the parser
 * field, so one instance should not run two conversions at the same time.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.RtfToHtml;
import com.mellavex.util.rtf.parser.RTFReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.DefaultStyledDocument;

/**
 * 将Rich Text Format(RTF)文本转换为HTML文本
 */
public class RtfToHtmlImpl extends RtfToHtml {

	/**
	 * rtf格式文本解析器
	 */
	private RtfTextParser parser = null;
	
	/**
	 * 创建RtfToHtml对象
	 */
	public RtfToHtmlImpl() {
		
	}
	
	
	/**
	 * 将RTF文本的二进制流转换为html文本
	 * 
	 * @param is
	 *            RTF文本的二进制流
	 * @param wt
	 *            html文本输出流
	 * @throws IOException
	 */
	public void convert(InputStream is, HtmlWriter wt) throws IOException {
		InputStreamReader isr = null;
		try {
			// The bytes are decoded with the platform default charset.
			isr = new InputStreamReader(is);
			this.convert(isr, wt);
		} catch (Throwable e) {
			// On failure the reader is closed and the original error is rethrown, unless closing
			// fails, in which case that error replaces it.
			try {
				isr.close();
			} catch (IOException e1) {
				throw new RuntimeException("RtfToHtmlImpl:convert(InputStream,Writer)");
			}
			throw e;
		}
		try {
			// Closing the reader also closes the caller's InputStream.
			isr.close();
		} catch (IOException e) {
			throw new RuntimeException("RtfToHtmlImpl:convert(InputStream,Writer)");
		}
	}

	/**
	 * 将RTF文本的传入流转换为html文本
	 * 
	 * @param rd
	 *            RTF文本的传入流
	 * @param wt
	 *            html文本输出流
	 * @throws IOException
	 */
	public void convert(Reader rd, HtmlWriter wt) throws IOException {
		// The input is parsed completely before any HTML is written.
		DefaultStyledDocument doc = new DefaultStyledDocument();
		RTFReader rr = new RTFReader(doc);
		rr.readFromReader(rd);
		this.convert(doc, wt);
	}
	
	/**
	 * 将RTF文本转换为html文本
	 * 
	 * @param input rtf文本字符串
	 * @param wt html文本输出流
	 * @throws IOException
	 */
	public void convert(String input, HtmlWriter wt) throws IOException {
		StringReader sr = null;
		try {
			sr = new StringReader(input);
			this.convert(sr, wt);
		} finally {
			sr.close();
		}
	}

	/**
	 * 将RTF文本转换为HTML文本
	 * 
	 * @param doc 由RTF文本读入的文档
	 * @param writer html文本输出流
	 * @throws IOException 
	 */
	private void convert(DefaultStyledDocument doc,HtmlWriter writer) throws IOException{
		// A new parser is built for each conversion, so no document state carries over between
		// calls.
		parser = new RtfTextParser(doc);
		HtmlRichTextPainter hrtp = new HtmlRichTextPainter(writer);
		parser.paint(hrtp);
	}

}
