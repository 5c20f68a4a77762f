/*
 * Writes canvas output as HTML through a shared HtmlWriter, putting text in a styled div and
 * getting vertical alignment from a full-size, single-cell table. writeValignmentHead leaves its
 * div, table, row and cell open, so content must follow it and writeValignmentTail must then close
 * them in reverse order.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.html.HtmlWriter;
import com.eldalio.swing.ColorHex;
import com.eldalio.util.Rect;

import java.io.IOException;

/**
 * 
 * Xml Canvas抽象类
 * 
 */
public abstract class XmlCanvas extends CommonCanvas {

	/**
	 * html输出类
	 */
	protected HtmlWriter writer = null;

	public XmlCanvas(HtmlWriter writer) {
		this.writer = writer;
	}

	public void init(Rect range) throws IOException {

	}

	/**
	 * The width and height of 100% are written first, and setRectSize then writes them again from
	 * rect later in the same style. CSS uses the last declaration, so the rect-derived sizes win.
	 */
	public void writeValignmentHead(Rect rect, int valignment, boolean isXhtml)
				throws IOException {
		// 写矩形框
		writer.startDiv();
		if (isXhtml) {
			writer
						.writeAttribute("xmlns",
									"http://www.w3.org/1999/xhtml");
		}
		writer.startStyle();
		writer.writeStyle("position", "absolute");
		writer.writeStyle("width", "100%");
		writer.writeStyle("height", "100%");
		writer.writeStyle("overflow", "hidden");
		writer.writeStyle("text-align", "center");
		setRectSize(rect);
		writer.closeStyle();
		writer.rightBracket(); // >
		// 写表格，用于垂直对齐
		writer.startTable();
		writer.writeAttribute("width", "100%");
		writer.writeAttribute("height", "100%");
		writer.writeAttribute("border", "0");
		writer.writeAttribute("cellpadding", "0");
		writer.writeAttribute("cellspacing", "0");
		writer.rightBracket(); // >
		// 写第一个格
		writer.write("<tr><td");
		// The cell is left open; callers write content next and finish with writeValignmentTail.
		writeValignmentProperty(valignment);
		writer.rightBracket(); // >
	}

	public void writeValignmentTail() throws IOException {
		writer.write("</td></tr></table>"); // table,td
		writer.write("</div>"); // div
	}

	/**
	 * 输出矩形框左上角坐标及宽高
	 * 
	 * @param rect
	 */
	private void setRectSize(Rect rect) throws IOException {
		// Width and height are right minus left and bottom minus top. For example, rect
		// (10,20,110,70) gives top 20, left 10, width 100, height 50.
		int left = rect.getLeft();
		int top = rect.getTop();
		writer.writeStyle("top", top);
		writer.writeStyle("left", left);

		int right = rect.getRight();
		writer.writeStyle("width", right - left);

		int bottom = rect.getBottom();
		writer.writeStyle("height", bottom - top);
	}

	/**
	 * 根据垂直对齐方式输出td的valign
	 * 
	 * @param valignment
	 */
	private void writeValignmentProperty(int valignment) throws IOException {

		// 0, 1 and 2 map to top, middle and bottom; any other value falls back to middle.
		switch (valignment) {

		case 0:{
			writer.writeAttribute("valign", "top");
			break;
		}
		case 1:{
			writer.writeAttribute("valign", "middle");
			break;
		}
		case 2:{
			writer.writeAttribute("valign", "bottom");
			break;
		}
		default:{
			writer.writeAttribute("valign", "middle");
		}
			
		}
	}

	/**
	 * 在div中输出带样式的文本
	 */
	public void drawText(Rect rect, String text, int halignment,
					TextDraw textdraw) throws IOException {
		writer.startDiv();
		writer.startStyle();
		// 单词内也可换行
		writer.writeStyle("word-break", "break-all");
		writer.writeStyle("color", ColorHex.color2str(textdraw
					.getFontColor()));
		// halignment indexes HALIGNMENT_STR directly, so a value outside that array's bounds
		// throws ArrayIndexOutOfBoundsException.
		writer.writeStyle("text-align", ECanvas.HALIGNMENT_STR[halignment]);

		int size = textdraw.getFontSize();
		writer.writeStyleInPt("font-size", size);
		// Line height is the font size scaled and rounded. For example, size 10 gives 12.94,
		// written as 13.
		int lineheight = (int) Math.round(size * 1.2941176470588236);
		writer.writeStyleInPt("line-height", lineheight);

		writer.writeStyle("font-family", textdraw.getFontName());

		if (textdraw.isBold()) {
			writer.writeStyle("font-weight", "bold");
		}

		// With both underline and strike set, one combined declaration is written. Strike alone is
		// handled by the next check, so at most one text-decoration is written.
		if (textdraw.isUnderline()) {
			writer.writeStyle("text-decoration", textdraw.isStroke() ? "underline line-through" : "underline");
		}
		if (textdraw.isStroke() && !textdraw.isUnderline()) {
			writer.writeStyle("text-decoration", "line-through");
		}
		if (textdraw.isItalic()) {
			writer.writeStyle("font-style", "italic");
		}
		writer.closeStyle();

		writer.rightBracket();

		HtmlWriter.writeHtmlText(writer, text);

		writer.closeDiv();
	}
}
