/*
 * SVGCanvas writes SVG markup for diagram shapes into an HtmlWriter. The constructor opens the
 * root <svg> element and writes a <defs> block of arrow markers. Each drawing call then writes one
 * element, styled from the pen, brush and options objects captured from the superclass. Shapes
 * that carry text also write a <foreignObject>, and when the options hold a URL the whole group
 * sits inside an <a>, whose opening and closing tags are tracked through the hasurl field. close()
 * ends the root element, so it must be the last call.
 */
package com.mellavex.util.canvas.impl.svgimpl;

import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.canvas.impl.DefaultBrush;
import com.mellavex.util.canvas.impl.DefaultOptions;
import com.mellavex.util.canvas.impl.DefaultPen;
import com.mellavex.util.canvas.impl.XmlCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.RtfToHtml;
import com.eldalio.swing.ColorHex;
import com.eldalio.util.Point;
import com.eldalio.util.Rect;
import com.mellavex.util.StrFunc;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@SuppressWarnings("deprecation")
public class SVGCanvas extends XmlCanvas {

	/**
	 * Field initialisers run right after super(writer) returns and before the constructor body, so
	 * these three hold whatever the superclass getters return at that moment. Every fill, stroke
	 * and URL attribute below reads them.
	 */
	private DefaultBrush brush = (DefaultBrush) this.getBrush();
	private DefaultPen pen = (DefaultPen) this.getPen();
	private DefaultOptions options = (DefaultOptions) this.getOptions();

	/**
	 * Used only by richtext, which converts rich text and writes the converted output straight
	 * into writer.
	 */
	private RtfToHtml rth = null;
	/**
	 * Set by each writeUrlHead and read by the next writeUrlTail, so each head/tail pair must not
	 * be interleaved with another shape's pair.
	 */
	private boolean hasurl;

	/**
	 * The <svg> head must be written before the marker defs, because the defs belong inside the
	 * root element and line/polyline refer to marker ids by url(#id).
	 */
	public SVGCanvas(HtmlWriter writer) throws IOException {
		super(writer);
		this.rth = RtfToHtml.getInstance();
		loadSvgHead();
		this.loadArrowTemplate();

	}

	/**
	 * The opening tag is closed here with ">", and close() writes the matching "</svg>".
	 */
	public void loadSvgHead() throws IOException {
		write("<svg");
		writer.writeAttribute("xmlns", "http://www.w3.org/2000/svg");
		writer.writeAttribute("style", "position:absolute;left:0%;top:0%;width:100%;height:100%;");
		writer.writeAttribute("version", "1.1");
		writer.writeAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
		writer.write(">");
	}

	/**
	 * 画线，线头和线尾的箭头通过marker-start和marker-end属性引用defs中定义的marker
	 */
	public void line(Point start, Point end) throws IOException {
		// Attribute order is hint, coordinates, stroke, then markers. A pen arrow code outside
		// 0..5 throws from getHeadArrowString before "></line>" is written.
		write("<line");
		writeHintProperty();

		writer.writeAttribute("x1", start.getX());
		writer.writeAttribute("y1", start.getY());
		writer.writeAttribute("x2", end.getX());
		writer.writeAttribute("y2", end.getY());

		writeStrokeProperty();
		this.writeArrowProperty();

		write("></line>");
	}

	public void polyline(Point[] points) throws IOException {
		write("<polyline");
		writeHintProperty();
		String pointsstr = getPolyLinePointsString(points);
		writer.writeAttribute("points", pointsstr);
		// The polyline does not take the brush colour, unlike the closed shapes.
		writer.writeAttribute("fill", ColorHex.color2str(0x1fffffff));// 填充设为透明
		writeStrokeProperty();

		this.writeArrowProperty();

		write("></polyline>");

	}

	/**
	 * The <a> wrapper is opened before the shape and closed after it, so a URL from the options
	 * makes the shape a link.
	 */
	public void rectangle(Rect rect) throws IOException {
		writeUrlHead();
		drawRectangleHead(rect);
		drawRectangleTail();
		writeUrlTail();
	}

	public void rectangle(Rect rect, Rect textrect, String richtext, int valignment) throws IOException {
		writeUrlHead();
		drawRectangleHead(rect);
		drawRectangleTail();
		// The text box is the rectangle returned by the superclass helper from both rectangles,
		// not textrect itself. The text is written as a sibling of the closed <rect> but still
		// inside the same <a>.
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();

	}

	public void rectangle(Rect rect, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		writeUrlHead();
		drawRectangleHead(rect);
		drawRectangleTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		this.text(newrect, text, halignment, valignment, textdraw);
		writeUrlTail();

	}

	/**
	 * writeRectProperty already writes both fill and stroke, so no separate fill call is needed
	 * here.
	 */
	private void drawRectangleHead(Rect rect) throws IOException {
		write("<rect");
		writeHintProperty();
		this.writeRectProperty(rect);
		write(">");
	}

	private void drawRectangleTail() {
		write("</rect>");
	}

	public void diamond(Rect rect) throws IOException {
		writeUrlHead();
		drawDiamondHead(rect);
		drawDiamondTail();
		writeUrlTail();
	}

	public void diamond(Rect rect, Rect textrect, String richtext, int valignment) throws IOException {
		writeUrlHead();
		drawDiamondHead(rect);
		drawDiamondTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}

	public void diamond(Rect rect, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		writeUrlHead();
		drawDiamondHead(rect);
		drawDiamondTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		text(newrect, text, halignment, valignment, textdraw);
		writeUrlTail();
	}

	private void drawDiamondHead(Rect rect) throws IOException {
		write("<polygon");
		writeHintProperty();
		// A polygon has no x/y/width/height, so stroke and fill are written explicitly instead of
		// through writeRectProperty.
		writer.writeAttribute("points", getDiamondPointsString(rect));
		this.writeStrokeProperty();
		this.writeFillProperty();
		write(">");
	}

	private void drawDiamondTail() {
		write("</polygon>");
	}

	public void roundrect(Rect rect, int r) throws IOException {
		writeUrlHead();
		drawRoundrectHead(rect, r);
		drawRoundrectTail();
		writeUrlTail();
	}

	public void roundrect(Rect rect, int r, Rect textrect, String richtext, int valignment) throws IOException {
		writeUrlHead();
		drawRoundrectHead(rect, r);
		drawRoundrectTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}

	public void roundrect(Rect rect, int r, Rect textrect, String text, int halignment, int valignment,
			TextDraw textdraw) throws IOException {
		writeUrlHead();
		drawRoundrectHead(rect, r);
		drawRoundrectTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		text(newrect, text, halignment, valignment, textdraw);
		writeUrlTail();
	}

	private void drawRoundrectHead(Rect rect, int r) throws IOException {
		write("<rect");
		writeHintProperty();
		// Setting rx and ry to the same r gives circular corners of radius r.
		writer.writeAttribute("rx", r);
		writer.writeAttribute("ry", r);
		this.writeRectProperty(rect);
		write(">");
	}

	private void drawRoundrectTail() {
		write("</rect>");
	}

	public void ellipse(Rect rect) throws IOException {
		writeUrlHead();
		drawEllipseHead(rect);
		drawEllipseTail();
		writeUrlTail();
	}

	public void ellipse(Rect rect, Rect textrect, String richtext, int valignment) throws IOException {
		writeUrlHead();
		drawEllipseHead(rect);
		drawEllipseTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}

	public void ellipse(Rect rect, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		writeUrlHead();
		drawEllipseHead(rect);
		drawEllipseTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		text(newrect, text, halignment, valignment, textdraw);
		writeUrlTail();
	}

	private void drawEllipseHead(Rect rect) throws IOException {
		write("<ellipse");
		writeHintProperty();
		// For a rect with left 10, top 20, right 110 and bottom 80, this gives cx 60, cy 50, rx 50
		// and ry 30. Integer division truncates, so a width of 101 still gives rx 50.
		writer.writeAttribute("cx", this.getCx(rect));
		writer.writeAttribute("cy", this.getCy(rect));
		writer.writeAttribute("rx", this.getRx(rect));
		writer.writeAttribute("ry", this.getRy(rect));
		writeStrokeProperty();
		writeFillProperty();
		write(">");
	}

	private void drawEllipseTail() {
		write("</ellipse>");
	}

	public void image(Rect rect, String format, boolean strech, Object data) throws IOException {

		this.writeUrlHead();
		// The image is stored before the <image> tag because its returned path becomes the
		// xlink:href value.
		String path = this.saveImage(data, format);

		write("<image");
		this.writeHintProperty();
		writeRectProperty(rect);
		writer.writeAttribute("xlink:href", path);
		write("></image>");
		this.writeUrlTail();

	}

	public void text(Rect rect, String text, int halignment, int valignment, TextDraw textdraw) throws IOException {
		// The valignment head and tail from the superclass wrap the drawn text inside the
		// foreignObject and must stay paired.
		write("<foreignObject");
		writeRectProperty(rect);

		write(">");

		this.writeValignmentHead(rect, valignment, true);
		this.drawText(rect, text, halignment, textdraw);
		this.writeValignmentTail();

		write("</foreignObject>");
	}

	private void writeUrlHead() throws IOException {
		String url = options.getUrl();
		// With no URL, hasurl is reset to false, so the matching writeUrlTail writes nothing.
		if (url == null || url.length() == 0) {
			hasurl = false;
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			if (!url.startsWith("javascript:"))
				url = "http://" + url;
		}
		// The URL is filtered by htmlFilter before it is written as an attribute value.
		url = StrFunc.htmlFilter(url, false);
		write("<a");
		writer.writeAttribute("xlink:href", url);
		writer.writeAttribute("target", "_self");
		write(">");
		hasurl = true;
	}

	private void writeUrlTail() {
		if (hasurl) {
			write("</a>");
		}

	}

	private void writeHintProperty() throws IOException {
		String hint = options.getHint();
		// The hint attribute is written only for a non-empty hint.
		if (hint != null && hint.length() != 0) {
			hint = StrFunc.htmlFilter(hint, false);
			writer.writeAttribute("hint", hint);
		}
	}

	public void richtext(Rect rect, String richtext, int valignment) throws IOException {
		write("<foreignObject");
		writeRectProperty(rect);
		write(">");

		this.writeValignmentHead(rect, valignment, true);
		// The converter writes directly into writer, so its output lands between the valignment
		// head and tail.
		rth.convert(richtext, writer);
		this.writeValignmentTail();
		write("</foreignObject>");

	}

	/**
	 * Each marker id written here must match a string in getHeadArrowString or getTailArrowString.
	 * Renaming one without the other breaks the url(#id) link.
	 */
	private void loadArrowTemplate() throws IOException {
		write("<defs>");

		loadClassicArrowTemplate();

		loadOpenArrowTemplate();

		loadBlockArrowTemplate();

		loadDiamondArrowTemplate();

		loadOvalArrowTemplate();
		write("</defs>");
	}

	private void loadBlockArrowTemplate() throws IOException {
		// The block head's tip is at (0,5), matching refX 0, so the tip sits on the line's start.
		// The tail mirrors it with its tip at (10,5).
		writeMarkerStart("blockHead", 0, 5);
		write("<polyline");
		writer.writeAttribute("points", "0,5 10,0 10,10");
		write("></polyline>");
		writeMarkerEnd();
		writeMarkerStart("blockTail", 10, 5);
		write("<polyline");
		writer.writeAttribute("points", "10,5 0,0 0,10");
		write("></polyline>");
		writeMarkerEnd();
	}

	private void loadOpenArrowTemplate() throws IOException {
		// The two lines meet at the reference point and form a V. They carry their own stroke
		// width and colour because they are drawn without the pen.
		writeMarkerStart("openHead", 0, 5);

		write("<line");
		writeLineProperty(0, 5, 10, 0);
		writer.writeAttribute("stroke-width", 0.75d);
		writer.writeAttribute("stroke", "rgb(0,0,0)");
		write("></line>");

		write("<line");
		writeLineProperty(0, 5, 10, 10);
		writer.writeAttribute("stroke-width", 0.75d);
		writer.writeAttribute("stroke", "rgb(0,0,0)");
		write("></line>");
		writeMarkerEnd();

		writeMarkerStart("openTail", 10, 5);
		write("<line");
		writeLineProperty(10, 5, 0, 0);
		writer.writeAttribute("stroke-width", 0.75d);
		writer.writeAttribute("stroke", "rgb(0,0,0)");
		write("></line>");
		write("<line");
		writeLineProperty(10, 5, 0, 10);
		writer.writeAttribute("stroke-width", 0.75d);
		writer.writeAttribute("stroke", "rgb(0,0,0)");
		write("></line>");
		writeMarkerEnd();
	}

	/**
	 * Writes the line endpoint attributes x1, y1, x2 and y2 onto the element whose opening tag was
	 * just written.
	 */
	private void writeLineProperty(int startx, int starty, int endx, int endy) throws IOException {
		writer.writeAttribute("x1", startx);
		writer.writeAttribute("y1", starty);
		writer.writeAttribute("x2", endx);
		writer.writeAttribute("y2", endy);
	}

	private void loadDiamondArrowTemplate() throws IOException {
		// Head and tail use the same symmetric point list, and only the reference point differs.
		// The head's left vertex touches the line start and the tail's right vertex touches the
		// line end.
		writeMarkerStart("diamondHead", 0, 5);
		write("<polyline");
		writer.writeAttribute("points", "0,5 5,0 10,5 5,10");
		write("></polyline>");
		writeMarkerEnd();
		writeMarkerStart("diamondTail", 10, 5);
		write("<polyline");
		writer.writeAttribute("points", "0,5 5,0 10,5 5,10");
		write("></polyline>");
		writeMarkerEnd();

	}

	private void loadClassicArrowTemplate() throws IOException {

		// SVG accepts either commas or spaces between coordinates, so both point lists below parse
		// as four points.
		writeMarkerStart("classicHead", 0, 5);
		write("<polyline");
		writer.writeAttribute("points", "10,0 0,5 10,10 5,5");
		write("></polyline>");
		writeMarkerEnd();
		writeMarkerStart("classicTail", 10, 5);
		write("<polyline");
		writer.writeAttribute("points", "0,0,10,5 0,10 5,5");
		write("></polyline>");
		writeMarkerEnd();
	}

	private void loadOvalArrowTemplate() throws IOException {
		// Circles of radius 2 are centred 2 units in from the reference edge, so the head circle
		// touches (0,5) and the tail circle touches (10,5).
		writeMarkerStart("ovalHead", 0, 5);

		write("<ellipse");
		writer.writeAttribute("cx", 2);
		writer.writeAttribute("cy", 5);
		writer.writeAttribute("rx", 2);
		writer.writeAttribute("ry", 2);
		write("></ellipse>");

		writeMarkerEnd();

		writeMarkerStart("ovalTail", 10, 5);

		write("<ellipse");
		writer.writeAttribute("cx", 8);
		writer.writeAttribute("cy", 5);
		writer.writeAttribute("rx", 2);
		writer.writeAttribute("ry", 2);
		write("></ellipse>");

		writeMarkerEnd();

	}

	/**
	 * The marker content is drawn in a 10x10 viewBox, and refX/refY pick the point laid on the
	 * line end: (0,5) for heads and (10,5) for tails. markerUnits is left at SVG's default, so the
	 * 5x5 size scales with the line's stroke width.
	 */
	private void writeMarkerStart(String id, int refx, int refy) throws IOException {
		write("<marker");
		writer.writeAttribute("id", id);
		writer.writeAttribute("viewBox", "0,0,10,10");
		// PS:通过下面时真实图里那个参考定位点的。也是最终定位点
		writer.writeAttribute("refX", refx);
		writer.writeAttribute("refY", refy);

		// 如果有旋转，是根据线的轨迹而变化角度的
		writer.writeAttribute("orient", "auto");
		writer.writeAttribute("markerWidth", "5");
		writer.writeAttribute("markerHeight", "5");
		write(">");
	}

	private void writeMarkerEnd() {
		write("</marker>");
	}

	/*
	 * 菱形的四个顶点依次为：左、上、右、下
	 */
	private String getDiamondPointsString(Rect rect) {
		// For a rect from (0,0) to (100,60), this produces "0,30 50,0 100,30 50,60".
		StringBuffer buffer = new StringBuffer();
		int left = rect.getLeft();
		int right = rect.getRight();
		int top = rect.getTop();
		int bottom = rect.getBottom();
		int xmiddle = (right + left) / 2;
		int ymiddle = (bottom + top) / 2;

		writePoint(buffer, ymiddle, left);
		buffer.append(" ");
		writePoint(buffer, top, xmiddle);
		buffer.append(" ");
		writePoint(buffer, ymiddle, right);
		buffer.append(" ");
		writePoint(buffer, bottom, xmiddle);
		return buffer.toString();
	}

	/**
	 * Despite the parameter names, callers pass y second and x third, and the output is always
	 * "x,y".
	 */
	private void writePoint(StringBuffer buffer, int bottom, int xmiddle) {
		buffer.append(xmiddle);
		buffer.append(",");
		buffer.append(bottom);
	}

	private int getCx(Rect rect) {
		return (rect.getLeft() + rect.getRight()) / 2;
	}

	private int getCy(Rect rect) {
		return (rect.getTop() + rect.getBottom()) / 2;
	}

	private int getRx(Rect rect) {
		return (rect.getRight() - rect.getLeft()) / 2;
	}

	private int getRy(Rect rect) {
		return (rect.getBottom() - rect.getTop()) / 2;
	}

	private String saveImage(Object data, String format) {
		// Null data fails both instanceof tests and reaches data.toString(), which throws
		// NullPointerException. Any other type throws RuntimeException.
		if (data instanceof byte[]) {
			byte[] imgbuf = (byte[]) data;
			return saveByteArrayImage(imgbuf, format);
		} else if (data instanceof BufferedImage) {
			BufferedImage bimg = (BufferedImage) data;
			return saveBufferedImage(bimg, format);
		} else {
			throw new RuntimeException("不支持的图片数据类型:" + data.toString());
		}
	}

	private String saveBufferedImage(BufferedImage data, String format) {
		// The name comes from the image's hashCode. The MIME type is "image/" plus the format, for
		// example "png" gives "image/png", and saveObj's return value is used as the href.
		String name = String.valueOf(data.hashCode());
		String url = null;
		try {
			File f = File.createTempFile(name, format);
			ImageIO.write(data, format, f);
			url = writer.saveObj(name, f, "image/" + format);
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so image() does not see a checked exception
			// from this step.
			throw new RuntimeException("不能将图片数据缓存到文件:" + e);
		}
		return url;
	}

	private String saveByteArrayImage(byte[] data, String format) {
		// A Java array's hashCode is identity-based, so two arrays with equal bytes are stored
		// under different names.
		int hc = data.hashCode();
		String name = Integer.toString(hc);
		return writer.saveObj(name, data, "image/" + format);
	}

	/**
	 * Returns null for every id, because all output of this canvas goes through writer.
	 */
	protected OutputStream getOutputStream(int id) {
		return null;
	}

	public void close() {
		// Anything written after this call falls outside the svg element.
		write("</svg>");
	}

	protected String getTargetFileName() {
		return null;
	}

	/**
	 * <pre>
	 * 测试用例：获取点位置,通过StringBuilder.append(x).append(",").append(y).append(" ")来获取位置 
	 * Point[] points = new Point[3];
	 * points[0] = new Point(100, 100);
	 * points[1] = new Point(100, 500);
	 * points[2] = new Point(500, 500);
	 * getPolyLinePointsString(points);
	 * &#064;return "100,100 100,500 500,500 "
	 * </pre>
	 */
	private String getPolyLinePointsString(Point[] points) {
		// An empty array gives an empty string. Every point, including the last one, is followed
		// by a space.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < points.length; i++) {
			Point current = points[i];
			result.append(current.getX());
			result.append(",");
			result.append(current.getY());
			result.append(" ");
		}
		return result.toString();
	}

	private int getWidth(Rect rect) {
		return rect.getRight() - rect.getLeft();
	}

	private int getHeight(Rect rect) {
		return rect.getBottom() - rect.getTop();
	}

	/**
	 * Width and height come from the edges, for example left 10 and right 110 give width 100. Fill
	 * and stroke are written here too, so rectangles, images and foreignObjects all receive them.
	 */
	private void writeRectProperty(Rect rect) throws IOException {
		writer.writeAttribute("x", rect.getLeft());
		writer.writeAttribute("y", rect.getTop());
		writer.writeAttribute("width", getWidth(rect));
		writer.writeAttribute("height", getHeight(rect));
		writer.writeAttribute("fill", ColorHex.color2str(brush.getColor()));
		writeStrokeProperty();
	}

	private void writeStrokeProperty() throws IOException {
		writer.writeAttribute("stroke-dasharray", getDashArrayString(pen.getDashstyle()));
		writer.writeAttribute("stroke-width", pen.getWidth());
		writer.writeAttribute("stroke", ColorHex.color2str(pen.getColor()));

	}

	private String getDashArrayString(int drawstyle) {
		// Codes 1 to 4 give dash patterns in user units. Code 0 and any unknown code give the same
		// empty value.
		switch (drawstyle) {
		case 0:
			return "";
		case 1:
			return "5,1";
		case 2:
			return "2,1";
		case 3:
			return "5,1,2,1";
		case 4:
			return "5,1,2,1,2,1";
		default:
			return "";
		}
	}

	private void writeFillProperty() throws IOException {
		writer.writeAttribute("fill", ColorHex.color2str(brush.getColor()));
	}

	private void writeArrowProperty() throws IOException {
		// Head and tail codes are mapped separately because each end references its own marker id
		// oriented for that end.
		String harrow = getHeadArrowString(pen.getHeadarrow());
		writer.writeAttribute("marker-start", harrow);
		String tarrow = getTailArrowString(pen.getTailarrow());
		writer.writeAttribute("marker-end", tarrow);
	}

	private String getHeadArrowString(int arrow) {
		// Codes 1 to 5 map to marker ids written by loadArrowTemplate. Code 0 maps to noneArrow,
		// an id for which no marker is written. Any other code throws.
		switch (arrow) {
		case 0:
			return "url(#noneArrow)";
		case 1:
			return "url(#blockHead)";
		case 2:
			return "url(#openHead)";
		case 3:
			return "url(#classicHead)";
		case 4:
			return "url(#diamondHead)";
		case 5:
			return "url(#ovalHead)";
		default:
			throw new RuntimeException("不支持的箭头类型:" + arrow);
		}
	}

	private String getTailArrowString(int arrow) {
		switch (arrow) {
		case 0:
			return "url(#noneArrow)";
		case 1:
			return "url(#blockTail)";
		case 2:
			return "url(#openTail)";
		case 3:
			return "url(#classicTail)";
		case 4:
			return "url(#diamondTail)";
		case 5:
			return "url(#ovalTail)";
		default:
			throw new RuntimeException("不支持的箭头类型:" + arrow);
		}
	}

	/**
	 * Wrapping IOException as RuntimeException lets the tail helpers and writeUrlTail call this
	 * without declaring IOException.
	 */
	public void write(String content) {
		try {
			writer.write(content);
		} catch (IOException e) {
			throw new RuntimeException("无法写入内容到svg流：" + e);
		}
	}

}
