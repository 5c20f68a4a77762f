/*
 * Renders canvas output as HTML markup through a shared HtmlWriter. Vertical alignment wraps
 * content in a positioned div holding a full-size one-cell table whose cell carries a valign
 * attribute. Callers must call writeValignmentHead before the content and writeValignmentTail
 * after it, because the tail closes the td, tr, table and div the head opened. drawText emits one
 * styled div per text run. createCurvePath builds a path-data string with rounded corners from
 * caller-supplied command letters.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.html.HtmlWriter;

import java.io.IOException;

public abstract class XmlCanvas extends CommonCanvas {

	protected HtmlWriter writer = null;
	/**
	 * Stays false unless the two-argument constructor is used.
	 */
	protected boolean iswidget = false;

	public XmlCanvas(HtmlWriter writer) {
		this.writer = writer;
	}

	public XmlCanvas(HtmlWriter writer, boolean iswidget) {
		this.writer = writer;
		this.iswidget = iswidget;
	}

	/**
	 * Does nothing here; it is not final, so subclasses can override it.
	 */
	public void init(Rect range) throws IOException {
	}

	public void writeValignmentHead(Rect rect, int valignment, boolean isXhtml) throws IOException {
		writer.startDiv();
		if (isXhtml) {
			writer.writeAttribute("xmlns", "http://www.w3.org/1999/xhtml");
		}

		writer.startStyle();
		writer.writeStyle("position", "relative");
		writer.writeStyle("width", "100%");
		writer.writeStyle("height", "100%");
		writer.writeStyle("overflow", "hidden");
		writer.writeStyle("text-align", "center");
		// Must run between startStyle and closeStyle, since it only adds style entries; it writes
		// width and height again after the 100% values, in pixels taken from rect.
		setRectSize(rect);
		writer.closeStyle();
		writer.rightBracket();
		writer.startTable();
		writer.writeAttribute("width", "100%");
		writer.writeAttribute("height", "100%");
		writer.writeAttribute("border", "0");
		writer.writeAttribute("cellpadding", "0");
		writer.writeAttribute("cellspacing", "0");
		writer.rightBracket();
		// The row and cell are left open for the caller's content and are closed by
		// writeValignmentTail.
		writer.write("<tr><td");
		writeValignmentProperty(valignment);
		writer.rightBracket();
	}

	public void writeValignmentTail() throws IOException {
		writer.write("</td></tr></table></div>");

	}

	/**
	 * Top and left are passed as plain ints, while width and height are built as explicit px
	 * strings: rect (10,20,110,70) gives width 100px, height 50px.
	 */
	private void setRectSize(Rect rect) throws IOException {
		int left = rect.getLeft();
		int top = rect.getTop();
		writer.writeStyle("top", top);
		writer.writeStyle("left", left);

		int right = rect.getRight();
		writer.writeStyle("width", new StringBuilder().append(right - left).append("px").toString());

		int bottom = rect.getBottom();
		writer.writeStyle("height", new StringBuilder().append(bottom - top).append("px").toString());
	}

	/**
	 * 0 maps to top, 1 to middle, 2 to bottom, and any other value falls back to middle.
	 */
	private void writeValignmentProperty(int valignment) throws IOException {
		switch (valignment) {
		case 0:
			writer.writeAttribute("valign", "top");
			break;
		case 1:
			writer.writeAttribute("valign", "middle");
			break;
		case 2:
			writer.writeAttribute("valign", "bottom");
			break;
		default:
			writer.writeAttribute("valign", "middle");
		}
	}

	public void drawText(Rect rect, String text, int halignment, TextDraw textdraw) throws IOException {
		writer.startDiv();
		writer.startStyle();
		writer.writeStyle("word-break", "break-all");
		writer.writeStyle("color", ColorHex.color2str(textdraw.getFontColor()));
		// halignment indexes the array directly, so a value outside its bounds throws
		// ArrayIndexOutOfBoundsException.
		writer.writeStyle("text-align", ECanvas.HALIGNMENT_STR[halignment]);
		int size = textdraw.getFontSize();
		writer.writeStyleInPt("font-size", size);
		// Line height is the font size scaled by about 1.294 and rounded: size 17 gives 22.
		int lineheight = (int) Math.round(size * 1.2941176470588236D);
		writer.writeStyleInPt("line-height", lineheight);
		writer.writeStyle("font-family", textdraw.getFontName());
		if (textdraw.isBold())
			writer.writeStyle("font-weight", "bold");
		// When both flags are set, both decorations are combined in one value.
		if (textdraw.isUnderline() && textdraw.isStroke()) {
			writer.writeStyle("text-decoration", "underline line-through");
		} else if (textdraw.isUnderline()) {
			writer.writeStyle("text-decoration", "underline");
		} else if (textdraw.isStroke()) {
			writer.writeStyle("text-decoration", "line-through");
		}
		if (textdraw.isItalic())
			writer.writeStyle("font-style", "italic");
		writer.closeStyle();
		writer.rightBracket();
		HtmlWriter.writeHtmlText(writer, text);
		writer.closeDiv();
	}

	/**
	 * Returns an empty string for fewer than two points, or for a NaN coordinate in any point; a
	 * NaN found inside the loop discards the partial path.
	 */
	public String createCurvePath(Point[] points, String moveCmd, String lineCmd, String curveCmd) {

		// Builds a path through the points, rounding each interior corner with a curve
		if ((points.length < 2) || Double.isNaN(points[0].getX()) || Double.isNaN(points[0].getY()))
			return "";

		// A corner curve starts and ends at most 10 units from the corner, capped at half the
		// segment length. The offsets and dx/dy are zero, so they do not shift the output.
		double percentControlSize = 10.0D;
		double xoffset = 0.0D;
		double yoffset = 0.0D;
		int dx = 0;
		int dy = 0;

		Point p = points[0];
		StringBuilder data = new StringBuilder().append(moveCmd).append(" ").append(Math.round(p.getX() - xoffset) + dx)
				.append(" ").append(Math.round(p.getY() - yoffset) + dy).append(" ");

		for (int i = 1; i < points.length; i++) {
			p = points[(i - 1)];
			Point cp = points[i];

			if (Double.isNaN(cp.getX()) || Double.isNaN(cp.getY()))
				return "";

			double dx1 = p.getX() - cp.getX();
			double dy1 = p.getY() - cp.getY();
			// Only an interior point that differs from its predecessor gets a rounded corner; the
			// last point, or a repeat of the previous one, gets a straight line.
			if ((i < points.length - 1) && ((dx1 != 0.0D) || (dy1 != 0.0D))) {
				double dist = Math.sqrt(dx1 * dx1 + dy1 * dy1);
				// Previous (0,0), corner (100,0): dx1 is -100, dist 100, cx1 = -100*10/100 = -10,
				// so the line stops at (90,0).
				double cx1 = dx1 * Math.min(percentControlSize, dist / 2.0D) / dist;
				double cy1 = dy1 * Math.min(percentControlSize, dist / 2.0D) / dist;

				data.append(lineCmd).append(" ").append(Math.round(cp.getX() + cx1 - xoffset) + dx).append(" ")
						.append(Math.round(cp.getY() + cy1 - yoffset) + dy).append(" ");

				// Same direction as the approach, but a 3-unit reach, used as the first control
				// point of a cubic curve.
				double cx2 = dx1 * Math.min(3.0D, dist / 2.0D) / dist;
				double cy2 = dy1 * Math.min(3.0D, dist / 2.0D) / dist;

				p = points[(i + 1)];
				dx1 = p.getX() - cp.getX();
				dy1 = p.getY() - cp.getY();
				// Clamped to at least 1 so the division is defined; if the next point equals the
				// corner, no curve is appended and the path stays at the approach point.
				dist = Math.max(1.0D, Math.sqrt(dx1 * dx1 + dy1 * dy1));

				if ((dist != 0.0D) && ((dx1 != 0.0D) || (dy1 != 0.0D))) {
					double cx3 = dx1 * Math.min(percentControlSize, dist / 2.0D) / dist;
					double cy3 = dy1 * Math.min(percentControlSize, dist / 2.0D) / dist;

					// "Q" in any case gives a quadratic curve with the corner itself as control
					// point; any other command gives a cubic curve with two controls 3 units out
					// from the corner.
					if ("Q".equals(curveCmd.toUpperCase())) {
						data.append(curveCmd).append(" ").append(Math.round(cp.getX() - xoffset)).append(" ")
								.append(Math.round(cp.getY() - yoffset)).append(" ")
								.append(Math.round(cp.getX() + cx3 - xoffset) + dx).append(" ")
								.append(Math.round(cp.getY() + cy3 - yoffset) + dy).append(" ");
					} else {
						double cx4 = dx1 * Math.min(3.0D, dist / 2.0D) / dist;
						double cy4 = dy1 * Math.min(3.0D, dist / 2.0D) / dist;

						data.append(curveCmd).append(" ").append(Math.round(cp.getX() + cx2 - xoffset)).append(" ")
								.append(Math.round(cp.getY() + cy2 - yoffset)).append(" ")
								.append(Math.round(cp.getX() + cx4 - xoffset)).append(" ")
								.append(Math.round(cp.getY() + cy4 - yoffset)).append(" ")
								.append(Math.round(cp.getX() + cx3 - xoffset) + dx).append(" ")
								.append(Math.round(cp.getY() + cy3 - yoffset) + dy).append(" ");
					}
				}
			} else {
				// Straight segment straight to the point, with no rounding.
				data.append(lineCmd).append(" ").append(Math.round(cp.getX() - xoffset) + dx).append(" ")
						.append(Math.round(cp.getY() - yoffset) + dy).append(" ");
			}
		}

		return data.toString();
	}

}
