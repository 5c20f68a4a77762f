/*
 * Describes how canvas text is drawn: font name, size, colour and a style bit mask. The mask
 * combines java.awt.Font's BOLD (1) and ITALIC (2) bits with this class's UNDERLINE (4) and
 * STRIKEOUT (8) bits. Styles come in as letter strings parsed by getJavaFontStyle and go out
 * rebuilt by getFontStyle, so the letters are normalized. Every field is a primitive or a String,
 * so clone gives an independent copy.
 */
package com.mellavex.util.canvas;

import java.awt.Font;
import java.io.Serializable;

public class TextDraw implements Cloneable, Serializable {
	public static final int FONT_STYLE_UNDERLINE = 4;
	public static final int FONT_STYLE_STRIKEOUT = 8;

	/**
	 * Returned by getFontStyle when no style bit is set.
	 */
	private static final String FONTSTYLE_BLANK = "";
	private int fontsize = 10;
	/**
	 * The default name and PLAIN style stay in place when the constructor gets a null or empty
	 * value.
	 */
	private String fontname = "Simsun";
	private byte fontstyle = Font.PLAIN;
	// 字体颜色缺省为黑色
	private int fontcolor = 0;

	/**
	 * 用指定字体的名称，样式和尺寸初始化对象.
	 * 
	 * @param fontname
	 *            字体名称
	 * @param fontstyle
	 *            字体样式
	 * @param fontsize
	 *            字体尺寸
	 * @param fontcolor
	 *            字体颜色
	 */
	public TextDraw(String fontname, String fontstyle, int fontsize, int fontcolor) {
		// Empty strings are treated like null, so the defaults are kept.
		if (fontname != null && fontname.length() != 0) {
			this.fontname = fontname;
		}

		if (fontstyle != null && fontstyle.length() != 0) {
			this.fontstyle = getJavaFontStyle(fontstyle);
		}

		// Size and colour are stored as given, with no range check.
		this.fontsize = fontsize;
		this.fontcolor = fontcolor;
	}

	/**
	 * 得到字体颜色
	 * 
	 * @return int
	 */
	public int getFontColor() {
		return fontcolor;
	}

	/**
	 * 得到字体尺寸(size)
	 * 
	 * @return int
	 */
	public int getFontSize() {
		return fontsize;
	}

	/**
	 * 得到字体的名称
	 * 
	 * @return String
	 */
	public String getFontName() {
		return fontname;
	}

	/**
	 * 判斷字體是否為粗體
	 * 
	 * @return boolean true，字體是粗體；false，不是粗體
	 */
	public boolean isBold() {
		return (fontstyle & Font.BOLD) != 0;
	}

	/**
	 * 判斷字體是否為斜體
	 * 
	 * @return boolean true，字體是斜體；false，不是斜體
	 */
	public boolean isItalic() {
		return (fontstyle & Font.ITALIC) != 0;
	}

	public boolean isUnderline() {
		return (fontstyle & FONT_STYLE_UNDERLINE) != 0;
	}

	public boolean isStroke() {
		return (fontstyle & FONT_STYLE_STRIKEOUT) != 0;
	}

	private byte getJavaFontStyle(String s) {
		if (s == null || s.length() == 0) {
			return Font.PLAIN;
		}

		// Input is case-insensitive, and each letter counts wherever it appears. Example: "ib"
		// becomes "IB", which gives 1|2=3. Other characters are ignored, so "xyz" gives 0.
		s = s.toUpperCase();
		byte stl = 0;

		if (s.indexOf('B') >= 0) { // BOLD
			stl |= Font.BOLD;
		}

		if (s.indexOf('U') >= 0) { // UNDERLINE
			stl |= FONT_STYLE_UNDERLINE;
		}

		if (s.indexOf('I') >= 0) { // ITALIC
			stl |= Font.ITALIC;
		}

		if (s.indexOf('S') >= 0) { // STRIKEOUT
			stl |= FONT_STYLE_STRIKEOUT;
		}

		return stl;
	}

	/**
	 * 得到字体的样式，字体样式是以"B"（Bold粗体）、"I"（Italic斜体）、"U"（下划线）和"S"（删除线）组成的字符串
	 * 
	 * @return String
	 */
	public String getFontStyle() {
		int i = this.fontstyle;

		// A mask of 0, whether from no letters or from a null or empty setFontStyle, gives the
		// empty string.
		if (i == Font.PLAIN) {
			return FONTSTYLE_BLANK;
		}

		// The letters come out in the fixed order B, I, U, S whatever the input order. For
		// example, "ub" is stored as 5 and read back as "BU".
		StringBuffer s = new StringBuffer(2);

		if ((i & Font.BOLD) != 0) {
			s.append('B');
		}

		if ((i & Font.ITALIC) != 0) {
			s.append('I');
		}

		if ((i & FONT_STYLE_UNDERLINE) != 0) {
			s.append('U');
		}

		if ((i & FONT_STYLE_STRIKEOUT) != 0) {
			s.append('S');
		}

		return s.toString();
	}

	/**
	 * 转成字符串
	 * 
	 * @return String
	 */
	public String toString() {
		// Example output with the defaults: "fn=Simsun;sz=10;cl=0;stl=".
		StringBuffer s = new StringBuffer(60);
		s.append("fn=");
		s.append(fontname);
		s.append(";sz=");
		s.append(fontsize);
		s.append(";cl=");
		s.append(fontcolor);
		s.append(";stl=");
		s.append(this.getFontStyle());

		return s.toString();
	}

	/**
	 * 克隆当前对象.
	 * 
	 * @return Object 新的对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 设置字体大小
	 * 
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontsize = fontSize;
	}

	/**
	 * 设置字体
	 * 
	 * @param fontName
	 */
	public void setFontName(String fontName) {
		this.fontname = fontName;
	}

	/**
	 * 设置字体样式
	 * 
	 * @param fontStyle
	 */
	public void setFontStyle(String fontStyle) {
		// Unlike the constructor, a null or empty string here resets the style to PLAIN.
		this.fontstyle = getJavaFontStyle(fontStyle);
	}

	/**
	 * 设置字体的颜色
	 * 
	 * @param fontColor
	 */
	public void setFontColor(int fontColor) {
		this.fontcolor = fontColor;
	}
}
