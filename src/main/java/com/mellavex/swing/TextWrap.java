/*
 * Iterates over the hard lines of a string: each next returns the text up to the following \r\n,
 * \r or \n, without the terminator, and returns null once exhausted. A trailing terminator yields
 * a final empty line, so "a\r\nb\n" gives "a", "b", "". An empty string yields one empty line, and
 * null yields none.
 */
package com.mellavex.swing;

import java.io.Serializable;

/**
 *
 * <p>
 * Title: 一个检测字符串中换行部分的类
 * </p>
 *
 */
public final class TextWrap implements Serializable {

	private static final long serialVersionUID = 2980258422592099551L;
	private final static char WRAP_R = '\r';
	private final static char WRAP_N = '\n';
	private String text;
	private int pos;

	public TextWrap(String text) {
		parse(text);
	}

	public void parse(String text) {
		pos = 0;
		this.text = text;
	}

	public String next() {
		if (text == null)
			return null;
		int len = text.length();
		// 特别处理空字符串,如果没有到达过空串,则输出,否则就不能再输出了
		if(len == 0 && pos == 0){
			pos = 1;
			return text;
		}
		if (pos > len)
			return null;
		int curpos = pos;
		for (int i = pos; i < len; i++) {
			char c = text.charAt(i);
			int wraplen = 0;
			if (c == WRAP_R || c == WRAP_N) {
				wraplen = (c == WRAP_R && i < len - 1 && (text
						.charAt(i + 1) == WRAP_N)) ? 2 : 1;
				pos = i + wraplen;
				return text.substring(curpos, i);
			}
		}
		// Setting pos one past the length marks the text as used up.
		pos = len + 1;
		return text.substring(curpos);

	}

}
