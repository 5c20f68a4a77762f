/*
 * Implements each RichTextPainter callback with an empty body, so a parser can run a full paint
 * while nothing is measured or drawn; TestRtfTextParser uses it to check that parsing alone does
 * not throw.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.rtf.convert.RichTextPainter;

import java.awt.Color;

import junit.framework.TestCase;

public class TestRichTextPainterImpl extends TestCase implements RichTextPainter{

	public void close() {
	}

	public void closeParagraph() {
	}

	public void closeText() {
	}

	public void closeURL() {
	}

	public void setAlignment(int type) {
	}

	public void setBold() {
	}

	public void setFontColor(Color color) {
	}

	public void setFontFamily(String value) {
	}

	public void setFontSize(int size) {
	}

	public void setImageHeight(int h) {
	}

	public void setImageWidth(int w) {
	}

	public void setItalic() {
	}


	public void setPntext() {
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

	/**
	 * The image bytes and content type are discarded, so RTF that holds pictures passes through
	 * without any decoding.
	 */
	public void writeImage(byte[] img, String contenttype) {
	}

	public void writeText(String text) {
	}

	public void writeURL(String urlcontent) {
	}

	public void closePntext() {
	}

	public void closePntextGroup() {
	}

	public void startPntext() {
	}

	public void startPntextGroup() {
	}

	public void setBackGround(Color bg) {
	}

	public void setFirstLineIndent(float indent) {
	}

	public void setLeftIndent(float indent) {
	}

	public void setRightIndent(float indent) {
		
	}

	/**
	 * The line height type and value are ignored, so no spacing rule is exercised by this painter.
	 */
	public void setLineHeight(int type, float lineheight) {
		
	}
}
