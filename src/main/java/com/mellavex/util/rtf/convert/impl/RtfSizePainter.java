/*
 * Estimates the pixel width and height of RTF content without drawing it. The text and image
 * callbacks grow the current line's width and height, using font metrics and the image size
 * setters. closeParagraph adds the line height to the total and keeps the widest line. Font name,
 * style, size and line spacing carry over from their setters into later writeText calls, and
 * results should be read after the last closeParagraph.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.rtf.convert.RichTextPainter;
import com.mellavex.swing.TextMetrics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class RtfSizePainter implements RichTextPainter {

	/**
	 * Sum of the closed paragraph heights.
	 */
	private int height = 0;

	/**
	 * Widest closed paragraph.
	 */
	private int width = 0;

	// 当前行的宽度
	private int line_width = 0;

	private int line_height = 0;

	private int imagewidth = 0;

	private int imageheight = 0;

	/**
	 * Held in pixels; the default is 12, but closeText resets it to 10.
	 */
	private int size = 12;

	private String fontname = "宋体";

	private int fontstyle;

	private float linespace = 1;

	private TextMetrics textMetrics;

	private boolean hasText = false;

	private boolean hasImage = false;

	/**
	 * 获取转换后rtf宽度
	 */
	public int getRtfWidth() {
		return width;
	}

	/**
	 * 获取转换后rtf高度
	 */
	public int getRtfHeight() {
		return height;
	}

	public void close() {

	}

	public void closeParagraph() {
		// Anything written since the last closeParagraph counts only once this runs.
		height += line_height;
		if (line_width > width) {
			width = line_width;
		}
		line_height = 0;
		line_width = 0;
		hasText = false;
		hasImage = false;
	}

	public void closePntext() {

	}

	public void closePntextGroup() {

	}

	public void closeText() {
		// Only size and style are reset, so fontname and linespace carry on into the next text.
		size = 10;
		fontstyle = 0;
	}

	public void closeURL() {

	}

	public void setAlignment(int type) {

	}

	public void setBackGround(Color bg) {

	}

	public void setBold() {

		fontstyle = fontstyle | Font.BOLD;
	}

	public void setFirstLineIndent(float indent) {
		// Indents are counted into the line width; the right indent is subtracted.
		line_width = (int) (line_width + indent);
	}

	public void setFontColor(Color color) {

	}

	public void setFontFamily(String value) {
		this.fontname = value;
	}

	/**
	 * Points are converted with integer division, so 10pt becomes 13px.
	 */
	public void setFontSize(int size) {
		this.size = pt2px(size);
	}

	public void setImageHeight(int h) {
		this.imageheight = h;
	}

	public void setImageWidth(int w) {
		this.imagewidth = w;
	}

	public void setItalic() {
		fontstyle = fontstyle | Font.ITALIC;
	}

	public void setLeftIndent(float indent) {
		line_width = (int) (line_width + indent);
	}

	public void setLineHeight(int type, float lineheight) {
		// Type 1 sets a multiplier, with 1.2 treated as 1. Any other type adds a fixed amount in
		// points, so 12 adds 16px.
		if (type == 1) {
			if(lineheight==1.2F) {
				linespace=1;
			}else {
				this.linespace = lineheight;
			}
		} else {
			line_height = (int) (line_height+pt2px(lineheight));
		}
	}

	public void setPntext() {

	}

	public void setRightIndent(float indent) {
		line_width = (int) (line_width - indent);
	}

	public void setStrike() {

	}

	public void setSubScript() {

	}

	public void setSuperScript() {

	}

	public void setURL(String url) {

	}

	public void setUnderline() {

	}

	public void start() {

	}

	public void startParagraph() {

	}

	public void startPntext() {

	}

	public void startPntextGroup() {

	}

	public void writeImage(byte[] img, String contenttype) {
		// With imageheight 30 and linespace 1.5, the image counts 45, or 51 if text is already on
		// the line. The size is then cleared, so each image needs its own setter calls.
		imageheight = (int) (imageheight*linespace);
		if (hasText) {
			imageheight = (int) (imageheight+4*linespace);
		}
		if (imageheight > line_height) {
			line_height = imageheight;
		}
		line_width += imagewidth;
		imageheight = 0;
		imagewidth = 0;
		hasImage = true;

	}

	public void writeText(String text) {
		// The first text after an image on a line adds a gap of 4 times linespace.
		if (!hasText && hasImage) {
			line_height = (int) (line_height+ 4*linespace);
		}
		TextMetrics tm = getTextMetrics();
		Font font = new Font(fontname, fontstyle, size);
		FontMetrics fm = tm.getFontMetrics(font);
		// Two leadings are counted, then the result is scaled and rounded up to a multiple of 3:
		// ascent 13, descent 4 and leading 1 give 19, which becomes 21.
		int height = fm.getAscent() + fm.getDescent() + (fm.getLeading() * 2);
		height = (int) (height*linespace);
		if (height > line_height) {
			line_height = fixNumber(height);
		}
		line_width += tm.getTextWidth(text, font);
		hasText = true;
	}

	public void writeURL(String urlcontent) {
		writeText(urlcontent);
	}

	private int pt2px(int size) {
		return (size * 4) / 3;
	}

	private float pt2px(float size) {
		return (size * 4) / 3.0f;
	}

	private TextMetrics getTextMetrics() {
		// Created on first use and reused for all text.
		if (textMetrics == null) {
			textMetrics = new TextMetrics();
		}
		return textMetrics;
	}

	private int fixNumber(int input) {
		while (input % 3 != 0) {
			input++;
		}
		return input;
	}

	private int getFontWidth(int fontsize) {
		int fix = ((size + 1) / 3) + 1;
		return fontsize + fix;
	}
}
