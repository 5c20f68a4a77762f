/*
 * Writes drawing output as HTML-style markup through one shared HtmlWriter, using the brush, pen
 * and options kept by the base class. writeValignmentHead opens a positioned div and a one-cell
 * table. The caller writes the cell content, such as drawText output, and must then call
 * writeValignmentTail to close the elements in matching order. createCurvePath only builds a path
 * string and writes nothing.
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
	protected HtmlWriter writer;
	protected boolean iswidget=false;//是否写成widget形式，用于显示
	public XmlCanvas(HtmlWriter HtmlWriter){
		super();
		this.writer=HtmlWriter;
	}
	
	/**
	 * XmlCanvas是否作为widget来绘制
	 * @param HtmlWriter
	 * @param iswidget
	 */
	public XmlCanvas(HtmlWriter HtmlWriter,boolean iswidget){
		super();
		this.writer=HtmlWriter;
		this.iswidget=iswidget;
	}
	
	public void init(Rect range) throws IOException {
		
	}
	
	public void writeValignmentHead(Rect rect, int valignment, boolean isXhtml) throws IOException{
		writer.startDiv();
		if(isXhtml)
			writer.writeAttribute("xmlns", "http://www.w3.org/1999/xhtml");
		writer.startStyle();
		writer.writeStyle("position", "relative");
		writer.writeStyle("width", "100%");
		writer.writeStyle("height", "100%");
		writer.writeStyle("overflow", "hidden");
		writer.writeStyle("text-align", "center");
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
		// The td tag is left open so that writeValignmentProperty can add valign before the
		// bracket closes it.
		writer.write("<tr><td");
		writeValignmentProperty(valignment);
		writer.rightBracket();
	}
	
	public void writeValignmentTail() throws IOException{
		writer.write("</td></tr></table></div>");
	}
	
	/**
	 * 设置矩形区域的坐标大小
	 * @param rect
	 */
	private void setRectSize(Rect rect) throws IOException {
		int x=rect.getLeft();
		int y=rect.getTop();
		// top and left are written as plain ints, while width and height come from the right and
		// bottom edges with px; e.g. rect 10,20,110,70 gives 100px by 50px.
		writer.writeStyle("top", y);
		writer.writeStyle("left", x);
		int width=rect.getRight()-x;
		writer.writeStyle("width",width+"px");
		int height=rect.getBottom()-y;
		writer.writeStyle("height",height+"px");
	}
	
	/**
	 * 垂直位置
	 * @param valignment
	 */
	private void writeValignmentProperty(int valignment) throws IOException {
		// 0 gives top, 2 gives bottom, and 1 or any other value gives middle.
		switch(valignment){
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
			break;
		}
	}
	
	public void drawText(Rect rect, String s,int halignment, TextDraw textDraw) throws IOException {
   	 	writer.startDiv();
		writer.startStyle();
        writer.writeStyle("word-break","break-all");
		//fontcolor
		int fontColor= textDraw.getFontColor();
		writer.writeStyle("color", ColorHex.color2str(fontColor));
		// halignment indexes HALIGNMENT_STR directly, so a value outside its bounds throws
		// ArrayIndexOutOfBoundsException.
		writer.writeStyle("text-align", ECanvas.HALIGNMENT_STR[halignment]);
		//字号采用pt
		int size = textDraw.getFontSize();
		writer.writeStyleInPt("font-size", size);
        //行高按字号比例计算
        int lineheight = (int)Math.round(size * 1.2941176470588236);
        writer.writeStyleInPt("line-height", lineheight);
        //font
		writer.writeStyle("font-family", textDraw.getFontName());
		if(textDraw.isBold())
		   writer.writeStyle("font-weight", "bold");
		if(textDraw.isUnderline()&&textDraw.isStroke())
			writer.writeStyle("text-decoration", "underline line-through");
		else if(textDraw.isUnderline())
			writer.writeStyle("text-decoration", "underline");
		else if(textDraw.isStroke())
			writer.writeStyle("text-decoration", "line-through");
		if(textDraw.isItalic())
			writer.writeStyle("font-style", "italic");
		writer.closeStyle();
		writer.rightBracket();
		HtmlWriter.writeHtmlText(writer, s);
		writer.closeDiv();
    }
	
	/**
	 * 生成带有圆弧的折线的路径信息
	 * @param points 顶点
	 * @param moveCmd 
	 * @param lineCmd 
	 * @param curveCmd Q或者C
	 * @return 
	 */
	
	public String createCurvePath(Point[] points, String moveCmd, String lineCmd, String curveCmd) {
		// Fewer than two points or a NaN first point gives an empty string, and a NaN in any later
		// point also returns an empty string, dropping what was built so far.
		if (points.length < 2 || Double.isNaN(points[0].getX()) || Double.isNaN(points[0].getY()))
				return "";
		// offsetX, offsetY and crisp stay zero; size caps how far each corner is cut back.
		double offsetX = 0;
		double offsetY = 0;
		int crisp = 0;
		double size = 10;
			Point prev = null, next = null;
			prev = points[0];
			String d = moveCmd + " " + (Math.round(prev.getX() - offsetX) + crisp) + " "
					+ (Math.round(prev.getY() - offsetY) + crisp) + " ";
			for (int i = 1; i < points.length; i++) {
				prev = points[i - 1];
				Point pt = points[i];
				if (Double.isNaN(pt.getX()) || Double.isNaN(pt.getY()))
					return "";
				double dx = prev.getX() - pt.getX();
				double dy = prev.getY() - pt.getY();
				// The last point, or a point equal to its predecessor, gets a plain line and no
				// rounding, which also avoids dividing by a zero distance.
				if (i >= points.length - 1 || (dx == 0 && dy == 0)) {
					d += lineCmd + " " + (Math.round(pt.getX() - offsetX) + crisp) + " "
							+ (Math.round(pt.getY() - offsetY) + crisp) + " ";
					continue;
				}
				double dist = Math.sqrt(dx * dx + dy * dy);

				// Steps back from the vertex toward prev by min(10, dist/2); e.g. prev 0,0 and pt
				// 30,0 give nx1 -10, so the line ends at 20 0.
				double nx1 = dx * Math.min(size, dist / 2) / dist;
				double ny1 = dy * Math.min(size, dist / 2) / dist;

				d += lineCmd + " " + (Math.round(pt.getX() + nx1 - offsetX) + crisp) + " "
						+ (Math.round(pt.getY() + ny1 - offsetY) + crisp) + " ";
				double nx3 = dx * Math.min(3, dist / 2) / dist;
				double ny3 = dy * Math.min(3, dist / 2) / dist;
				next = points[i + 1];

				dx = next.getX() - pt.getX();
				dy = next.getY() - pt.getY();
				dist = Math.max(1, Math.sqrt(dx * dx + dy * dy));
				if (dist == 0)
					continue;
				// When next equals pt, no curve is drawn at this corner; the next pass then draws
				// a plain line to that point.
				if (dx == 0 && dy == 0)
					continue;

				double nx2 = dx * Math.min(size, dist / 2) / dist;
				double ny2 = dy * Math.min(size, dist / 2) / dist;
				// Q (any case) uses the vertex as its single control point and ends min(10,
				// dist/2) toward next; with next at 30,30 in the example above, this writes Q 30 0
				// 30 10.
				if ("Q".equalsIgnoreCase(curveCmd))
					d += curveCmd + " " + Math.round(pt.getX() - offsetX) + " " + Math.round(pt.getY() - offsetY) + " "
							+ (Math.round(pt.getX() + nx2 - offsetX) + crisp) + " "
							+ (Math.round(pt.getY() + ny2 - offsetY) + crisp) + " ";
				else {
					// Any other command gets two control points set min(3, dist/2) from the
					// vertex, one toward prev and one toward next, and then the same end point.
					double nx4 = dx * Math.min(3, dist / 2) / dist;
					double ny4 = dy * Math.min(3, dist / 2) / dist;
					d += curveCmd + " " + Math.round(pt.getX() + nx3 - offsetX) + " "
							+ Math.round(pt.getY() + ny3 - offsetY) + " " + Math.round(pt.getX() + nx4 - offsetX) + " "
							+ Math.round(pt.getY() + ny4 - offsetY) + " "
							+ (Math.round(pt.getX() + nx2 - offsetX) + crisp) + " "
							+ (Math.round(pt.getY() + ny2 - offsetY) + crisp) + " ";
				}
			}
			return d;
		}
	
}
