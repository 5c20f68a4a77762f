/*
 * Counts the rows a text needs: one per hard line break, and with a non-negative wrapping width,
 * also splitting each line where its measured width would pass that width. The result is computed
 * lazily by the first getRows or getWrappingWidth after parse, using the owning TextMetrics'
 * shared TextWrap and its width measurement. The wrapping width can grow when a single character
 * is wider than it.
 */
package com.mellavex.swing;

import com.mellavex.util.StrFunc;

import java.awt.FontMetrics;
import java.io.Serializable;

final class TextLineBreak implements Serializable  {

	private static final long serialVersionUID = -5442982396951850376L;
	private static final int MINWRAPPINGWIDTH = 10;
	private TextMetrics textmetrics;
	public String text;
	public int wrappingWidth;
	private FontMetrics fontmetrics;
	
	public int rows;
	private boolean isInit;

	public TextLineBreak() {
	}

	/**
	 * Only stores the inputs and resets the state, so a reused instance must be parsed again
	 * before each new text.
	 */
	public void parse(TextMetrics textmetrics, String text,FontMetrics fontmetrics, int wrappingWidth) {
		this.textmetrics = textmetrics;
		this.text = text;
		this.fontmetrics = fontmetrics;
		this.wrappingWidth = wrappingWidth;
		rows = 0;
		isInit = false;
	}

	public int getRows() {
		init();
		return rows;
	}

	public int getWrappingWidth() {
		init();
		return wrappingWidth;
	}

	private void init() {
		if (isInit)
			return;
		isInit = true;
		// A negative width means only hard line breaks are counted.
		if (wrappingWidth >= 0) {
			rows = getTextRows();
		} else {
			rows = getTextRowsByNextLine();
		}
	}

	private int getTextRowsByNextLine() {
		TextWrap textWrap = textmetrics.textWrapCache;
		textWrap.parse(text);
		int rows = 0;
		while (textWrap.next() != null) {
			rows++;
		}
		return rows;
	}

	private int getTextRows() {
		TextWrap textWrap = textmetrics.textWrapCache;
		textWrap.parse(text);
		String str = null;
		int rows = 0;
		while ((str = textWrap.next()) != null) {
			int r = getTextRowsByWrap(str, wrappingWidth);
			// The width was just enlarged, so counting restarts from the first line. Restarting
			// re-parses the shared TextWrap, whose cursor has moved past the lines already
			// counted.
			if (r == -1)// 如果宽度计算有问题,则重新计算
				return getTextRows();
			rows += r;
		}
		return rows;
	}

	private int getTextRowsByWrap(String text, int wrappingWidth) {
		if (StrFunc.isNull(text) || getStringWidth(text) <= wrappingWidth)
			// 没有换行,则高度为一
			return 1;
		// 第一个字符就会超过换行宽度,则调整宽度为第一个字符的宽度,再重新计算
		int firstCharWidth = getStringWidth(text.substring(0, 1));
		if (firstCharWidth > wrappingWidth) {
			setWrappingWidth(firstCharWidth);
			return -1;
		}
		int rs = 1;
		// 如果宽度要进行换行
		int pos1 = 0, pos2 = 0;
		while ((pos2 = getPosition(text, pos1, wrappingWidth)) != -1) {
			if (pos1 == pos2)// 刚换了行,又换行,则死掉了――说明宽度小过一个字的宽度,重新计算
				return -1;
			pos1 = pos2;
			rs++;
		}
		return rs;
	}

	/**
	 * Returns the index of the first character after pos that would push the line past
	 * wrappingWidth, or -1 if the rest fits. It grows the slice 5 characters at a time and, after
	 * the first overflow, 1 at a time from the last fitting end. Example with 10 px characters,
	 * width 50 and 8 characters: 0..5 fits, 0..8 and then 0..6 overflow, so it returns 5; from 5
	 * the rest fits, giving 2 rows.
	 */
	private int getPosition(String text, int pos, int wrappingWidth) {
		int len = text.length();
		int step = 5;
		for (int i = pos; i < len;) {
			int end = Math.min(i + step, len);
			String str = text.substring(pos, end);
			int width = getStringWidth(str);
			if (width <= wrappingWidth) {
				i = end;
				continue;
			} else {
				if (step == 1) {
					if (i == pos)
						setWrappingWidth(width);
					return i;
				}
				step = 1;
			}
		}
		return -1;
	}

	private int getStringWidth(String str) {
		return textmetrics.getStringWidth(str,fontmetrics);
	}

	private void setWrappingWidth(int width) {
		// Floors the enlarged width at MINWRAPPINGWIDTH.
		wrappingWidth = Math.max(width, MINWRAPPINGWIDTH);
	}
}
