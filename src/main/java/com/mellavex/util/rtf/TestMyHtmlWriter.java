/*
 * Subclasses HtmlWriter so that both saveObj overloads skip storing the object and return one
 * fixed address, letting HTML output be tested without persisting embedded objects.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.StringMap;
import com.mellavex.util.html.HtmlWriter;

import java.io.Writer;

public class TestMyHtmlWriter extends HtmlWriter {
	public TestMyHtmlWriter(Writer w, String useragent) {
		super(w, useragent);
	}
	
	/**
	 * 重载父类，用于测试使用
	 */
	@Override
	public String saveObj(String id, Object obj, String contentType) {
		return "http://www.google.com";
	}
	/**
	 * 重载父类，用于测试使用
	 */
	@Override
	public String saveObj(String id, Object obj, String contentType,
            StringMap options) {
		return "http://www.google.com";
	}
}
