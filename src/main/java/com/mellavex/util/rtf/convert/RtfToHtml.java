package com.mellavex.util.rtf.convert;

import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.impl.RtfToHtmlImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将Rich Text Format(RTF)文本转换为HTML文本，图片通过HtmlWriter的saveObj保存
 */
public abstract class RtfToHtml {

	/**
	 * 每次返回一个新的转换对象
	 */
	public static RtfToHtml getInstance() {
		return new RtfToHtmlImpl();
	}

	/**
	 * 将RTF文本转换为html文本
	 * @param input rtf文本
	 * @param wt html文本输出流
	 */
	public abstract void convert(String input, HtmlWriter wt) throws IOException;

	/**
	 * 将RTF文本的二进制流转换为html文本，读完后关闭流
	 * @param is RTF文本的二进制流
	 * @param wt html文本输出流
	 */
	public abstract void convert(InputStream is, HtmlWriter wt) throws IOException;
}
