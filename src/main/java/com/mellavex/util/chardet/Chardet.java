package com.mellavex.util.chardet;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.intl.chardet.nsDetector;

/**
 * 字符集探测工具 chardet的java实现
 * <p>
 * 主要用于探测字符集，还有其他一堆方法，请谨慎使用
 * 
 */
public final class Chardet {

	/**
	 * 从指定的字节数组中探测字符集，探测整个数组的内容
	 * 
	 * @param buf
	 * @return 如果无法探测到返回null
	 */
	public final static String detCharset(byte[] buf) {

		// 语言提示值为2
		nsDetector det = new nsDetector(2);

		// Set an observer...
		// The Notify() will be called when a matching charset is found.
		//
		nsICharsetDetectionObserverImpl ob = new nsICharsetDetectionObserverImpl();
		det.Init(ob);

		if (det.isAscii(buf, buf.length)) {
			return "US-ASCII";
		}

		// Handle data as Non-ascii.
		det.DoIt(buf, buf.length, false);
		det.DataEnd();

		return ob.charset;
	}

	/**
	 * 从指定的文件中探测字符集，读取整个文件内容进行探测
	 * 
	 * @param file
	 * @return 如果无法探测到返回null
	 * @throws IOException
	 */
	public final static String detCharset(String file) throws IOException {
		FileInputStream fi = new FileInputStream(file);
		try {
			return detCharset(fi);
		} finally {
			fi.close();
		}
	}

	/**
	 * 从指定的InputStream读取内容进行字符集探测，InputStream不会被关闭
	 * 此方法会读取InputStream直到结束。
	 * 
	 * @param in
	 * @return 如果无法探测到返回null
	 * @throws IOException
	 */
	public final static String detCharset(InputStream in) throws IOException {
		// 语言提示值为2
		nsDetector det = new nsDetector(2);

		// Set an observer...
		// The Notify() will be called when a matching charset is found.
		//
		nsICharsetDetectionObserverImpl ob = new nsICharsetDetectionObserverImpl();
		det.Init(ob);

		byte[] buf = new byte[1024];

		boolean done = false;
		boolean isAscii = true; // 是否为ascii文本
		int len;

		while ((len = in.read(buf, 0, buf.length)) != -1) {

			// Check if the stream is only ascii.
			if (isAscii) {
				isAscii = det.isAscii(buf, len);
			}

			// DoIt if non-ascii and not done yet.
			if (!isAscii && !done) {
				done = det.DoIt(buf, len, false);
			}
		}
		det.DataEnd();

		if (isAscii) {
			return "US-ASCII";
		}

		return ob.charset;
	}

	/**
	 * 用于尝试从输入流内容中取得编码信息，输入流不会被关闭
	 * 
	 * <p>
	 * 此方法读取前1024字节，并进行编码转换成String，然后调用{@link #extractCharset(String)}
	 * </p>
	 * 
	 * @param in
	 * @throws IOException
	 * @see #extractCharset(String)
	 */
	public final static String extractCharset(InputStream in)
			throws IOException {
		if (in.markSupported()) {
			in.mark(1024);
		}
		try {
			byte[] buf = new byte[1024];
			int len = in.read(buf);
			if (len <= 0) {
				return null;
			}
			return extractCharset(new String(buf, 0, len));
		} finally {
			if (in.markSupported()) {
				in.reset();
			}
		}
	}

	/**
	 * 用于尝试从内容中取得编码信息
	 * 
	 * <p>
	 * 此方法可能抛出runtime异常，如果抛出，则该内容则应认为不良的，应该用其他
	 * </p>
	 * 
	 * <p>
	 * 此方法读取前1024字节，并进行编码转换成String，然后调用{@link #extractCharset(String)}
	 * 
	 * @param s
	 *            - 编码转换成String
	 * @throws IOException
	 */
	public final static String extractCharset(byte[] s) throws IOException {
		if (s == null || s.length < 10) {
			return null;
		}
		int len = s.length;
		return extractCharset(new String(s, 0, Math.min(1024, len)));
	}

	/**
	 * 用于尝试从内容中取得编码信息
	 * 
	 * <p>
	 * 此方法判断是html/xml，然后尝试识别Content-Type或encoding信息。
	 * <p>
	 * 
	 * @param s
	 * @throws IOException
	 */
	public final static String extractCharset(String s) throws IOException {
		if (s == null || s.length() < 10) {
			return null;
		}
		int i = 0;
		int len = s.length();

		// 略过空白字符
		for (; i < len && " \t\r\n".indexOf(s.charAt(i)) >= 0; i++) {
			;
		}

		// 至少要保证本行内容后还有10个字符可以判断。
		if (!(i < len - 10 && s.charAt(i) == '<')) {
			return null;
		}

		Pattern htmlp = REGEX_HTML_CHARSET;
		Matcher m = htmlp.matcher(s);
		if (m.find()) {
			return m.group(1);
		}

		Pattern xmlp = REGEX_XML_CHARSET;
		m = xmlp.matcher(s);
		if (m.find()) {
			return m.group(1);
		}
		return null;
	}

	// 解析XML里的字符集
	// 解析 <?xml version="1.0"
	// encoding="GB2312"?>
	private final static java.util.regex.Pattern REGEX_XML_CHARSET = java.util.regex.Pattern
			.compile("\\<\\?xml\\s+version.+\\s+encoding=\"{1}([\\w-_]+)\"{1}\\s*\\?>",
					Pattern.CASE_INSENSITIVE);

	// 解析HTML里的字符集
	// parse <meta http-equiv="Content-Type"
	// content="text/html; charset=x-sjis">
	// 或 <META http-equiv="Content-Type" content="text/html;
	// charset=Windows-1252">
	// 或 <META http-equiv="Content-Type"
	// content="text/html; charset=ISO-2022-JP">
	// 或 <meta http-equiv="Content-Type" content="text/html; charset=big5"/>
	private static final java.util.regex.Pattern REGEX_HTML_CHARSET = java.util.regex.Pattern
			.compile("\\<meta\\s+http-equiv\\s*=['\"]{0,1}Content\\-Type['\"]{0,1}\\s+content\\=.+charset=['\"]{0,1}([\\w-_]+)['\"]{0,1}\\s*/{0,1}\\s*>",
					Pattern.CASE_INSENSITIVE);

}
