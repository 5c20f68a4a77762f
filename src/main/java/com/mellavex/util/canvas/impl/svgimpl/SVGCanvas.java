/*
 * Writes SVG markup for lines, shapes, text, rich text and images to an HtmlWriter, taking stroke
 * settings from the pen, fill and size from the brush, and link and hint from the options. The
 * page constructor opens one svg root and writes a defs block of arrow markers, which lines then
 * reference through marker-start and marker-end. In widget mode no defs are written; line,
 * polyline, brokenline, diamond and the plain ellipse each open their own svg root, shift
 * coordinates by a margin and draw arrowheads as path elements, pulling line ends back by the
 * offset the arrow code returns. Shapes with text write the shape, then a foreignObject with plain
 * or RTF-converted text, optionally wrapped in an anchor whose open and close calls share the
 * hasurl flag. close() ends the root element.
 */
package com.mellavex.util.canvas.impl.svgimpl;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.StrFunc;
import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.canvas.impl.DefaultBrush;
import com.mellavex.util.canvas.impl.DefaultOptions;
import com.mellavex.util.canvas.impl.DefaultPen;
import com.mellavex.util.canvas.impl.XmlCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.rtf.convert.RtfToHtml;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Relies on the inherited writer and iswidget fields and on getOutsideTextRect, createCurvePath,
 * writeValignmentHead, writeValignmentTail and drawText from XmlCanvas.
 */
public class SVGCanvas extends XmlCanvas
{
	/**
	 * Field initializers run after super(...) returns and before the constructor body. The casts
	 * need the base class to supply Default* implementations; any other type fails with
	 * ClassCastException while the object is built.
	 */
	private DefaultBrush brush = (DefaultBrush) getBrush();

	private DefaultPen pen = (DefaultPen) getPen();

	private DefaultOptions options = (DefaultOptions) getOptions();

	/**
	 * Turns an RTF string into HTML that it writes straight into the writer, inside richtext's
	 * foreignObject.
	 */
	private RtfToHtml rth = null;

	/**
	 * Margin in px. The widget svg is grown by this much on every side and moved up and left by
	 * it, and handlePoint and handleRect add it to coordinates, so strokes and arrowheads at the
	 * shape's edge still land inside the svg.
	 */
	private int offset = 4;
	
	/**
	 * Set by each writeUrlHead call and read by the next writeUrlTail, so head and tail must pair
	 * up with no other head call between them.
	 */
	private boolean hasurl;

	/**
	 * 构造函数
	 * @param writer
	 * @throws IOException
	 */
	public SVGCanvas(HtmlWriter writer) throws IOException
	{
		super(writer);
		rth = RtfToHtml.getInstance();
		// The root tag must be written before the defs block, because the markers have to sit
		// inside the svg element.
		loadSvgHead();
		loadArrowTemplate();
	}

	/** 构造函数
	 * @param writer
	 * @param isWidget
	 */
	public SVGCanvas(HtmlWriter writer, boolean isWidget)
	{
		// Writes neither root nor markers; the widget drawing methods open their own root, and
		// because no defs exist, arrows are drawn as explicit paths.
		super(writer,isWidget);
		rth = RtfToHtml.getInstance();
	}

	/**
	 * Writes only the opening svg tag. The element stays open for the shapes that follow until
	 * close() writes the end tag.
	 */
	public void loadSvgHead() throws IOException
	{
		write("<svg");
		writer.writeAttribute("xmlns", "http://www.w3.org/2000/svg");
		if (iswidget) {
			handleSvgStyle();
		} else {
			writer.writeAttribute("style",
					"position:absolute;left:0%;top:0%;width:100%;height:100%;");
		}
		writer.writeAttribute("version", "1.1");
		writer.writeAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
		writer.write(">");
	}

	private void handleSvgStyle() throws IOException
	{
		// Example: brush 100x40 with offset 4 gives width "108.0px" and height "48.0px", placed at
		// left and top "-4px", which leaves a 4px margin on every side.
		double w = brush.getWidth() + 2 * offset;
		double h = brush.getHeight() + 2 * offset;
		writer.startStyle();
		writer.writeStyle("position", "absolute");
		writer.writeStyle("left", -offset + "px");
		writer.writeStyle("top", -offset + "px");
		writer.writeStyle("width", w + "px");
		writer.writeStyle("height", h + "px");
		writer.writeStyle("overflow", "visible");
		writer.closeStyle();
	}

	public void line(Point start, Point end) throws IOException
	{
		if (iswidget) {
			// In widget mode every line gets its own svg root.
			loadSvgHead();
			Point[] pts ={ start, end };
			// The shift has to come before the arrow step so arrow paths and shortened ends share
			// the same shifted coordinates. The arrow paths are written before the line element,
			// so x1..y2 below use the ends already pulled back.
			handlePoint(pts);
			writeArrowPath(start, end);
		}
		write("<line");
		writeHintProperty();
		writer.writeAttribute("x1", start.getX());
		writer.writeAttribute("y1", start.getY());
		writer.writeAttribute("x2", end.getX());
		writer.writeAttribute("y2", end.getY());
		writeStrokeProperty();
		if(!iswidget) {
			// Page mode uses the marker templates from loadArrowTemplate instead of drawn paths.
			writeArrowProperty();
		}
		write("></line>");
	}

	/**
	 * Draws the head arrow at start and the tail arrow at end, moving each Point in place by the
	 * offset the arrow returns. The head call passes (end, start) so the direction vector points
	 * toward start, where the head's tip lies.
	 */
	private void writeArrowPath(Point start, Point end) throws IOException
	{
		String color = ColorHex.color2str(pen.getColor());
		// Pen width is in pt, as writeStrokeProperty shows, while arrow paths use user units (px);
		// 4/3 is the pt-to-px ratio, so 1.5pt becomes 2.0.
		double strokewidth = pen.getWidth() * 4.0 / 3.0;
		Point hpt = paintMarkerArrow(writer, pen.getHeadarrow(), end, start,
				color, strokewidth);
		if (hpt != null) {
			start.setX(start.getX() + hpt.getX());
			start.setY(start.getY() + hpt.getY());
		}
		Point tpt = paintMarkerArrow(writer, pen.getTailarrow(), start, end,
				color, strokewidth);
		if (tpt != null) {
			end.setX(end.getX() + tpt.getX());
			end.setY(end.getY() + tpt.getY());
		}
	}

	/**
	 * Polyline version: each direction comes from the nearest point that differs from the end
	 * point, so repeated end points do not yield a zero-length direction. points[0] and the last
	 * point are changed in place.
	 */
	private void writeArrowPath(Point[] points) throws IOException {
		//头箭头
		String color = ColorHex.color2str(pen.getColor());
		double strokewidth = pen.getWidth()*4.0/3.0;
		Point start = points[0];
		Point end = this.getNotEqualsPoint(points, start, 0);
		Point hpt = paintMarkerArrow(writer, pen.getHeadarrow(), end, start,color,strokewidth);
		if(hpt != null){
			start.setX(start.getX() + hpt.getX());
			start.setY(start.getY() + hpt.getY());
		}
		//尾箭头
		end = points[points.length - 1];
		// The search runs after points[0] may have moved, so a two-point line takes its tail
		// direction from the shortened start.
		start = this.getNotEqualsPoint(points, end, 1);
		Point tpt = paintMarkerArrow(writer, pen.getTailarrow(), start, end, color, strokewidth);
		if(tpt != null){
			end.setX(end.getX() + tpt.getX());
			end.setY(end.getY() + tpt.getY());
		}

	}
	
	/**
	 * des为0时从第二个点向后查找，否则从倒数第二个点向前查找，返回第一个与pt坐标不同的点
	 */
	private Point getNotEqualsPoint(Point[] pts,Point pt,int des){
		int len = pts.length;
		int i = 0;
		Point rpt = null;
		if(des == 0){
			for(i = 1;i < len;i++){
				Point p = pts[i];
				if(pt.getX() != p.getX() || pt.getY() != p.getY()){
					rpt = p;
					break;
				}
			}
		}else{
			for(i = len-2;i >= 0;i--){
				Point p = pts[i];
				if(pt.getX() != p.getX() || pt.getY() != p.getY()){
					rpt = p;
					break;
				}
			}
		}
		return rpt;
	}
	
	/**
	 * Mutates the caller's Point objects, so the same shifted objects feed the arrow code and the
	 * output attributes. Calling it twice on one array shifts twice.
	 */
	private void handlePoint(Point[] points)
	{
		for (int i = 0; i < points.length; i++) {
			Point pt = points[i];
			pt.setX(pt.getX() + offset);
			pt.setY(pt.getY() + offset);
		}
	}

	/**
	 * All four edges move by offset, so width and height stay the same. The caller's Rect is
	 * changed in place.
	 */
	private void handleRect(Rect rect)
	{
		rect.setLeft(rect.getLeft() + offset);
		rect.setTop(rect.getTop() + offset);
		rect.setRight(rect.getRight() + offset);
		rect.setBottom(rect.getBottom() + offset);
	}

	public void polyline(Point[] points) throws IOException
	{
		if(iswidget) {
			loadSvgHead();
			handlePoint(points);
			writeArrowPath(points);
		}
		write("<polyline");
		writeHintProperty();
		// In widget mode these points already include the margin shift and the arrow shortening.
		String pointsstr = getPolyLinePointsString(points);
		writer.writeAttribute("points", pointsstr);
		writer.writeAttribute("fill", ColorHex.color2str(0x1FFFFFFF));
		writeStrokeProperty();
		if(!iswidget) {
			writeArrowProperty();
		}
		write("></polyline>");

	}
	
	/**
	 * Same flow as polyline, but the d attribute comes from createCurvePath with move, line and
	 * quadratic command letters.
	 */
	public void brokenline(Point[] points) throws IOException {
		if(iswidget) {
			loadSvgHead();
			handlePoint(points);
			writeArrowPath(points);
		}

		write("<path");	
		writeHintProperty();
		String d = createCurvePath(points, "M", "L", "Q");
		writer.writeAttribute("d", d);
		writer.writeAttribute("fill", ColorHex.color2str(0x1FFFFFFF));
		writeStrokeProperty();
		if(!iswidget) {
			writeArrowProperty();
		}
		write("></path>");
	}

	public void rectangle(Rect rect) throws IOException
	{
		// No widget root or margin shift here, unlike diamond; the anchor wraps only the rect.
		writeUrlHead();
		drawRectangleHead(rect);
		drawRectangleTail();
		writeUrlTail();
	}
	
	public void rectangle(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException
	{
		writeUrlHead();
		drawRectangleHead(rect);
		drawRectangleTail();
		// The text area comes from the shape rect and textrect, and it is written inside the same
		// anchor, so the link covers both shape and text.
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}
	
	public void rectangle(Rect rect, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw)
			throws IOException
	{
		writeUrlHead();
		drawRectangleHead(rect);
		drawRectangleTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		text(newrect, text, halignment, valignment, textdraw);
		writeUrlTail();
	}

	/**
	 * writeRectProperty gives the element its geometry, brush fill and pen stroke.
	 */
	private void drawRectangleHead(Rect rect) throws IOException {
		write("<rect");
		writeHintProperty();
		writeRectProperty(rect);
		write(">");
	}
	
	/**
	 * Every caller in this class writes head and tail back to back, so the element has no
	 * children.
	 */
	private void drawRectangleTail() {
		write("</rect>");
	}

	public void diamond(Rect rect) throws IOException
	{
		if (iswidget) {
			loadSvgHead();
			// Text overloads below shift the rect first, so their text area is computed from the
			// shifted geometry.
			handleRect(rect);
		}
		writeUrlHead();
		drawDiamondHead(rect);
		drawDiamondTail();
		writeUrlTail();
	}

	public void diamond(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException
	{
		if (iswidget) {
			loadSvgHead();
			handleRect(rect);
		}
		writeUrlHead();
		drawDiamondHead(rect);
		drawDiamondTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}
	
	public void diamond(Rect rect, Rect textrect, String text, int halignment,
			int valignment, TextDraw textdraw) throws IOException
	{
		if (iswidget) {
			loadSvgHead();
			handleRect(rect);
		}
		writeUrlHead();
		drawDiamondHead(rect);
		drawDiamondTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		text(newrect, text, halignment, valignment, textdraw);
		writeUrlTail();
	}

	/**
	 * A polygon through the four edge midpoints, with stroke and brush fill.
	 */
	private void drawDiamondHead(Rect rect) throws IOException {
		write("<polygon");
		writeHintProperty();
		writer.writeAttribute("points", getDiamondPointsString(rect));
		writeStrokeProperty();
		writeFillProperty();
		write(">");
	}
	
	private void drawDiamondTail() {
		write("</polygon>");
	}

	public void roundrect(Rect rect, int r) throws IOException
	{
		writeUrlHead();
		// r is used for both rx and ry, so corners are circular.
		drawRoundrectHead(rect, r);
		drawRoundrectTail();
		writeUrlTail();
	}

	public void roundrect(Rect rect, int r, Rect textrect, String richtext,
			int valignment) throws IOException
	{
		writeUrlHead();
		drawRoundrectHead(rect, r);
		drawRoundrectTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}
	
	public void roundrect(Rect rect, int r, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw)
			throws IOException
	{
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
		writer.writeAttribute("rx", r);
		writer.writeAttribute("ry", r);
		writeRectProperty(rect);
		write(">");
	}
	
	private void drawRoundrectTail() {
		write("</rect>");
	}

	public void ellipse(Rect rect) throws IOException
	{
		// Only this overload opens a widget root and shifts the rect; the text overloads below do
		// neither.
		if (iswidget) {
			loadSvgHead();
			handleRect(rect);
		}
		writeUrlHead();
		drawEllipseHead(rect);
		drawEllipseTail();
		writeUrlTail();
	}
	
	public void ellipse(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException
	{
		writeUrlHead();
		drawEllipseHead(rect);
		drawEllipseTail();
		Rect newrect = getOutsideTextRect(rect, textrect);
		richtext(newrect, richtext, valignment);
		writeUrlTail();
	}
	
	public void ellipse(Rect rect, Rect textrect, String text, int halignment,
			int valignment, TextDraw textdraw) throws IOException
	{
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
		// Example: rect 10,20 to 110,80 gives cx 60, cy 50, rx 50, ry 30. Odd sums are truncated
		// by integer division.
		writer.writeAttribute("cx", getCx(rect));
		writer.writeAttribute("cy", getCy(rect));
		writer.writeAttribute("rx", getRx(rect));
		writer.writeAttribute("ry", getRy(rect));
		writeStrokeProperty();
		writeFillProperty();
		write(">");
	}
	
	private void drawEllipseTail() {
		write("</ellipse>");
	}

	public void image(Rect rect, String format, boolean strech, Object data)
	throws IOException
	{
		writeUrlHead();
		// saveImage stores the data through the writer and returns the URL used as the href. The
		// image takes its place and size from rect, and writeRectProperty also adds fill and
		// stroke attributes.
		String path = saveImage(data, format);
		write("<image");
		writeHintProperty();
		writeRectProperty(rect);
		writer.writeAttribute("xlink:href", path);
		write("></image>");
		writeUrlTail();
	}

	public void text(Rect rect, String text, int halignment, int valignment,
			TextDraw textdraw) throws IOException
			{
		// foreignObject embeds the HTML text that drawText produces, sized to rect; the valignment
		// wrapper from the base class sits around it.
		write("<foreignObject"); 
		writeRectProperty(rect);
		writeHintProperty();
		write(">");
		writeValignmentHead(rect, valignment, true);
		drawText(rect, text, halignment, textdraw);
		writeValignmentTail();
		write("</foreignObject>");
			}

	private void writeUrlHead() throws IOException
	{
		String url = options.getUrl();
		if (url != null && url.length() != 0) {
			if (!url.startsWith("http://")&&!url.startsWith("https://")&&!url.startsWith("javascript:"))
				url = "http://" + url;
			url = StrFunc.htmlFilter(url, false);
			write("<a");
			writer.writeAttribute("xlink:href", url);
			writer.writeAttribute("target", "_self");
			write(">");
			hasurl=true;
		}else{
			hasurl=false;
		}
	}

	private void writeUrlTail()
	{
		if(hasurl)write("</a>");
	}
	
	private void writeHintProperty() throws IOException
	{
		String hint = options.getHint();
		// The attribute is written only for a non-empty hint, after filtering through htmlFilter.
		if (hint != null && hint.length() != 0) {
			hint = StrFunc.htmlFilter(hint, false);
			writer.writeAttribute("hint", hint);
		}
	}

	public void richtext(Rect rect, String richtext, int valignment)
	throws IOException
	{
		// Unlike text(), no hint attribute is written here.
		write("<foreignObject"); 
		writeRectProperty(rect);
		write(">");
		writeValignmentHead(rect, valignment, true);		
		// The converter writes its HTML straight into the writer, between the valignment head and
		// tail.
		rth.convert(richtext, writer);
		writeValignmentTail();
		write("</foreignObject>");
	}

	/**
	 * Writes one defs block with a head and a tail marker per arrow type, using the ids that
	 * getHeadArrowString and getTailArrowString return. The colors come from the pen at
	 * construction time, so later pen color changes do not reach the markers.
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
	
	/**
	 * Head: triangle with its tip at (0,5) and refX 0, so the tip sits on the line's start vertex.
	 * Tail: the mirrored triangle, tip at (10,5) with refX 10.
	 */
	private void loadBlockArrowTemplate() throws IOException {
		writeMarkerStart("blockHead",0,5);
		write("<polyline");
		writer.writeAttribute("points", "0,5 10,0 10,10");
		writeArrowFill();
		write("></polyline>");
		writeMarkerEnd();
		writeMarkerStart("blockTail",10,5);
		write("<polyline");
		writer.writeAttribute("points", "10,5 0,0 0,10");
		writeArrowFill();
		write("></polyline>");
		writeMarkerEnd();
	}

	/**
	 * Two strokes from the tip to the corners, with no fill; stroke-width 0.75 is in marker units.
	 */
	private void loadOpenArrowTemplate() throws IOException {
		writeMarkerStart("openHead",0,5);
		write("<line");
		writeLineProperty(0,5,10,0);
		writer.writeAttribute("stroke-width", 0.75);
		writer.writeAttribute("stroke",ColorHex.color2str(pen.getColor()));
		write("></line>");
		write("<line");
		writeLineProperty(0,5,10,10);
		writer.writeAttribute("stroke-width", 0.75);
		writer.writeAttribute("stroke",ColorHex.color2str(pen.getColor()));
		write("></line>");
		writeMarkerEnd();
		writeMarkerStart("openTail",10,5);
		write("<line");
		writeLineProperty(10,5,0,0);
		writer.writeAttribute("stroke-width", 0.75);
		writer.writeAttribute("stroke",ColorHex.color2str(pen.getColor()));
		write("></line>");
		write("<line");
		writeLineProperty(10,5,0,10);
		writer.writeAttribute("stroke-width", 0.75);
		writer.writeAttribute("stroke",ColorHex.color2str(pen.getColor()));
		write("></line>");
		writeMarkerEnd();

	}

	private void writeLineProperty(int startx,int starty,int endx,int endy) throws IOException{
		writer.writeAttribute("x1",startx);
		writer.writeAttribute("y1",starty);
		writer.writeAttribute("x2",endx);
		writer.writeAttribute("y2",endy);
	}
	
	/**
	 * Head and tail share one shape; only refX differs, so head anchors the left vertex and tail
	 * the right vertex.
	 */
	private void loadDiamondArrowTemplate() throws IOException {
		writeMarkerStart("diamondHead",0,5);
		write("<polyline");
		writer.writeAttribute("points", "0,5 5,0 10,5 5,10");
		writeArrowFill();
		write("></polyline>");
		writeMarkerEnd();
		writeMarkerStart("diamondTail",10,5);
		write("<polyline");
		writer.writeAttribute("points", "0,5 5,0 10,5 5,10");
		writeArrowFill();
		write("></polyline>");
		writeMarkerEnd();
	}

	/**
	 * Notched arrow: the back corners lie at x=10 and the notch at (5,5); refX picks the tip at
	 * x=0 for head and x=10 for tail.
	 */
	private void loadClassicArrowTemplate() throws IOException {
		writeMarkerStart("classicHead",0,5);
		write("<polyline");
		writer.writeAttribute("points", "10,0 0,5 10,10 5,5");
		writeArrowFill();
		write("></polyline>");
		writeMarkerEnd();
		writeMarkerStart("classicTail",10,5);
		write("<polyline");
		writer.writeAttribute("points", "0,0,10,5 0,10 5,5");
		writeArrowFill();
		write("></polyline>");
		writeMarkerEnd();
	}

	private void writeArrowFill() throws IOException {
		writer.writeAttribute("fill", ColorHex.color2str(pen.getColor()));
	}
	
	/**
	 * A radius-2 circle centered 2 units in from the anchored side, so its edge touches the line
	 * end; the tail copy is centered at x=8.
	 */
	private void loadOvalArrowTemplate() throws IOException {
		writeMarkerStart("ovalHead",0,5);
		write("<ellipse");
		writer.writeAttribute("cx", 2);
		writer.writeAttribute("cy", 5); 
		writer.writeAttribute("rx", 2);
		writer.writeAttribute("ry", 2);
		writeArrowFill();
		write("></ellipse>");
		writeMarkerEnd();
		
		writeMarkerStart("ovalTail",10,5);
		write("<ellipse");
		writer.writeAttribute("cx", 8);
		writer.writeAttribute("cy", 5); 
		writer.writeAttribute("rx", 2);
		writer.writeAttribute("ry", 2);
		writeArrowFill();
		write("></ellipse>");
		writeMarkerEnd();
	}

	/**
	 * The 10x10 viewBox maps template coordinates. markerWidth and markerHeight of 10 with SVG's
	 * default markerUnits of strokeWidth make the marker 10 stroke widths across. orient auto
	 * turns it to the path direction, and refX/refY is the point placed on the vertex.
	 */
	private void writeMarkerStart(String id,int refx,int refy) throws IOException {
		write("<marker");
		writer.writeAttribute("id", id);
		int sw = 10;
		int sh = 10;
		writer.writeAttribute("viewBox",  "0,0,10,10");
		writer.writeAttribute("refX", refx);
		writer.writeAttribute("refY", refy);
		writer.writeAttribute("orient", "auto");
		writer.writeAttribute("markerWidth",String.valueOf(sw));
		writer.writeAttribute("markerHeight",String.valueOf(sh));
		write(">");
	}
	
	private void writeMarkerEnd() {
		write("</marker>");
	}

	/**
	 * Example: rect 0,0 to 100,40 gives "0,20 50,0 100,20 50,40": left, top, right and bottom
	 * midpoints.
	 */
	private String getDiamondPointsString(Rect rect)
	{
		StringBuffer buffer = new StringBuffer();
		int left = rect.getLeft();
		int right = rect.getRight();
		int top = rect.getTop();
		int bottom = rect.getBottom();
		int xmiddle = (right + left) / 2;
		int ymiddle = (bottom + top) / 2;
		// writePoint takes y first and x second.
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
	 * Appends x then y: the third argument is x and the second is y, whatever the parameter names
	 * say.
	 */
	private void writePoint(StringBuffer buffer, int bottom, int xmiddle)
	{
		buffer.append(xmiddle);
		buffer.append(",");
		buffer.append(bottom);
	}

	private int getCx(Rect rect)
	{
		return (rect.getLeft() + rect.getRight()) / 2;
	}

	private int getCy(Rect rect)
	{
		return (rect.getTop() + rect.getBottom()) / 2;
	}

	private int getRx(Rect rect)
	{
		return (rect.getRight() - rect.getLeft()) / 2;
	}

	private int getRy(Rect rect)
	{
		return (rect.getBottom() - rect.getTop()) / 2;
	}

	/**
	 * Only byte[] and BufferedImage are accepted; any other type throws a RuntimeException with a
	 * localized message.
	 */
	private String saveImage(Object data, String format)
	{
		if (data instanceof byte[]) {
			return saveByteArrayImage((byte[]) data, format);
		} else if (data instanceof BufferedImage) {
			return saveBufferedImage((BufferedImage) data, format);
		} else {
			throw new RuntimeException(I18N
					.getString(
							"com.mellavex.util.canvas.impl.svgimpl.svgcanvas.exp1",
									"不支持的图片数据类型:{0}", new String[]{data.toString()}));
		}
	}

	private String saveBufferedImage(BufferedImage data, String format)
	{
		// The name comes from the image's hashCode. The image is written to a temp file in the
		// given ImageIO format, and the file is handed to writer.saveObj with MIME type "image/" +
		// format; an IOException becomes a RuntimeException.
		String name = String.valueOf(data.hashCode());
		String url = null;
		try {
			File f = File.createTempFile(name, format);
			ImageIO.write(data, format, f);
			url = writer.saveObj(name, f, "image/" + format);
			return url;
		} catch (IOException e) {
			throw new RuntimeException(I18N
					.getString(
							"com.mellavex.util.canvas.impl.svgimpl.svgcanvas.exp2",
									"不能将图片数据缓存到文件:{0}", e));
		}
	}

	private String saveByteArrayImage(byte[] data, String format)
	{
		// Arrays do not override hashCode, so this is the identity hash: two arrays with the same
		// bytes get different names.
		int hc = data.hashCode();
		String name = Integer.toString(hc);
		return writer.saveObj(name, data, "image/" + format);
	}

	/**
	 * 未实现，返回null
	 */
	protected OutputStream getOutputStream(int id)
	{
		return null;
	}

	/**
	 * 未实现，返回null
	 */
	protected String getTargetFileName()
	{
		return null;
	}

	private String getPolyLinePointsString(Point[] points)
	{
		// Example: (0,0),(10,5) gives "0,0 10,5 ", with one trailing space.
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

	private int getWidth(Rect rect)
	{
		return rect.getRight() - rect.getLeft();
	}

	private int getHeight(Rect rect)
	{
		return rect.getBottom() - rect.getTop();
	}

	private void writeRectProperty(Rect rect) throws IOException
	{
		writer.writeAttribute("x", rect.getLeft());
		writer.writeAttribute("y", rect.getTop());
		writer.writeAttribute("width", getWidth(rect));
		writer.writeAttribute("height", getHeight(rect));
		writer.writeAttribute("fill", ColorHex.color2str(brush.getColor()));
		writeStrokeProperty();

	}

	/**
	 * Used by shapes, lines and rect-based elements alike: miter limit 10, dash pattern from the
	 * pen's dash style, pen width in pt and pen color.
	 */
	private void writeStrokeProperty() throws IOException
	{
		writer.writeAttribute("stroke-miterlimit", "10");
		writer.writeAttribute("stroke-dasharray",
				getDashArrayString(pen.getDashstyle()));
		// 注意 单位 px不要随意加
		writer.writeAttribute("stroke-width", String.valueOf(pen.getWidth())
				+ "pt");
		writer.writeAttribute("stroke", ColorHex.color2str(pen.getColor()));
	}

	/**
	 * 线型：0实线，1虚线，2点线，3点划线，4双点划线
	 */
	private String getDashArrayString(int drawstyle)
	{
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
		// Unknown styles fall back to "", the same as solid.
		default:
			return "";
		}
	}
	
	private void writeFillProperty() throws IOException
	{
		writer.writeAttribute("fill", ColorHex.color2str(brush.getColor()));
	}
	
	/**
	 * Page-mode lines only; an arrow type outside 0..5 throws from the lookups below.
	 */
	private void writeArrowProperty() throws IOException
	{
		String harrow = getHeadArrowString(pen.getHeadarrow());
		writer.writeAttribute("marker-start", harrow);
		String tarrow = getTailArrowString(pen.getTailarrow());
		writer.writeAttribute("marker-end",tarrow);
	}

	/**
	 * 箭头类型：0无，1块状，2开放，3经典，4菱形，5椭圆
	 */
	private String getHeadArrowString(int arrow) {
		// Head ids point to markers anchored at x=0; tail ids point to those anchored at x=10.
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
			throw new RuntimeException(I18N.getString("com.mellavex.util.canvas.impl.svgimpl.svgcanvas.exp3", "不支持的箭头类型:{0}", new Integer(arrow)));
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
			throw new RuntimeException(I18N.getString("com.mellavex.util.canvas.impl.svgimpl.svgcanvas.exp3", "不支持的箭头类型:{0}", new Integer(arrow)));
		}
	}

	/**
	 * Turns IOException into RuntimeException, so methods without a throws clause, such as the
	 * tail writers, can still emit markup.
	 */
	public void write(String content)
	{
		try {
			writer.write(content);
		} catch (IOException e) {
			throw new RuntimeException(I18N
					.getString("com.mellavex.util.canvas.impl.svgimpl.svgcanvas.exp4", "无法写入内容到svg流：{0}", e));
		}
	}

	/**
	 * 关闭当前SVGCanvas实例,它将写入</svg>标签
	 */
	public void close()
	{
		write("</svg>");
	}

	/**
	 * size is the base arrow length in px before stroke width is added. scale multiplies the
	 * direction vector and the stroke width.
	 */
	private int size = 6;

	private int scale = 1;
	
	/**
	 * Writes one path element for the arrowhead at end, pointing away from start. Returns the
	 * offset to add to the end point so the line stops inside the arrow, or null for type 0, in
	 * which case nothing is written.
	 */
	public Point paintMarkerArrow(HtmlWriter out,
			int type,
			Point start,
			Point end,
			String color,
			double strokewidth) throws IOException {
		if (type == 0) {
			return null;
		}

		startArrow(out);
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();

		// Flooring at 1 avoids division by zero when the points coincide; the unit vector is then
		// (0,0) and the arrow shrinks to a point.
		double dist = Math.max(1.0, Math.sqrt(dx * dx + dy * dy));

		double nx = dx * scale / dist;
		double ny = dy * scale / dist;

		out.writeAttribute("stroke", color);
		out.writeAttribute("stroke-opacity", 1);
		// The open arrow is only stroked, so its fill is cleared while the stroke keeps the color.
		if(type == 2){//空心的箭头随笔触颜色
			color = "none";
		}
		out.writeAttribute("fill", color);
		out.writeAttribute("fill-opacity", 1);

		Point pt = drawArrow(out, type, end, nx, ny, strokewidth);
		
		endArrow(out);
		return pt;
	}

	/**
	 * Types 1 to 5 are dispatched; any other type returns null, and the caller then leaves that
	 * end point unmoved.
	 */
	private Point drawArrow(HtmlWriter out, int type, Point end, double nx,double ny,
			double strokewidth) throws IOException {
		switch(type){
		case 1:
			return this.drawBlock(out, type, end, nx, ny, strokewidth);
		case 2:
			return this.drawOpen(out, type, end, nx, ny, strokewidth);
		case 3:
			return this.drawClassic(out, type, end, nx, ny, strokewidth);
		case 4:
			return this.drawDiamond(out, type, end, nx, ny, strokewidth);
		case 5:
			return this.drawOval(out, type, end, nx, ny, strokewidth);
		}
		return null;
	}

	/**
	 * Writes a circle of diameter size*scale = 6 centered on end, made from two half arcs. Example
	 * with strokewidth 1.333 pointing +x: nx = 6*(0.5+0.667) = 7.0, and the return is
	 * round(-7.0/3.333) = -2, so the line is pulled back 2px.
	 */
	private Point drawOval(HtmlWriter out, int type, Point end, double nx,double ny, 
			double strokewidth) throws IOException {
		double pex = end.getX();
		double pey = end.getY();
		
		nx *= size;
		ny *= size;

		nx *= 0.5 + strokewidth / 2;
		ny *= 0.5 + strokewidth / 2;

		double absSize = size * scale;
		double radius = absSize / 2.0;
		out.writeAttribute("d", "M "
				+ toRound(pex - radius) + " " + toRound(pey) + " a "
				+ toRound(radius) + " "
				+ toRound(radius) + " 0  1,1 "
				+ toRound(absSize) + " 0 a "
				+ toRound(radius) + " "
				+ toRound(radius) + " 0  1,1 "
				+ toRound(-absSize) + " 0 z");
		out.writeAttribute("stroke-width", strokewidth * scale);
		Point pt = new Point((int) Math.round(- nx/(2.0+strokewidth)), (int)Math.round(-ny/(2.0+strokewidth)));
		return pt;
	}

	/**
	 * Example with strokewidth 1.333 pointing +x to end 100: endOffsetX = 1.333*1.118 = 1.49, so
	 * the tip is at 98.51. nx = 7.333 gives the back corners at 91.18 and ±3.67 in y. The return
	 * is round(-2.98) = -3.
	 */
	private Point drawOpen(HtmlWriter out, int type, Point end, double nx,double ny, 
			double strokewidth) throws IOException {
		double endOffsetX = nx*strokewidth * 1.118;
		double endOffsetY = ny*strokewidth * 1.118;

		double pex = end.getX() - endOffsetX;
		double pey = end.getY() - endOffsetY;

		nx *= (size + strokewidth);
		ny *= (size + strokewidth);

		out.writeAttribute("d", "M "
				+ toRound(pex - nx - ny / 2) + " "
				+ toRound(pey - ny + nx / 2) + " L "
				+ toRound(pex) + " "
				+ toRound(pey) + " L "
				+ toRound(pex + ny / 2 - nx) + " "
				+ toRound(pey - ny - nx / 2));

		out.writeAttribute("stroke-width", strokewidth * scale);
		Point pt = new Point((int)Math.round(-endOffsetX*2),(int)Math.round(-endOffsetY*2));
		return pt;
	}

	/**
	 * Example with strokewidth 1.333 pointing +x to end (100,50): endOffsetX = 0.943 and nx =
	 * 7.333, so the center is at 95.39, the front vertex at 99.06, the back at 91.72 and the sides
	 * at y 50±3.67. The return is floor(-8.276) = -9, bringing the line back to the back vertex.
	 */
	private Point drawDiamond(HtmlWriter out, int type, Point end, double nx,double ny, 
			double strokewidth) throws IOException {
		double swFactor = (type == 4) ? 0.7071 : 0.9862;
		double endOffsetX = nx * strokewidth * swFactor;
		double endOffsetY = ny * strokewidth * swFactor;

		nx *= size + strokewidth;
		ny *= size + strokewidth;

		double pex = end.getX() - (endOffsetX + nx/2.0);
		double pey = end.getY() - (endOffsetY + ny/2.0);

		// nx/tk gives a half-width of half the length for type 4.
		double tk = (type == 4) ? 2 : 3.4;
		out.writeAttribute("d", "M "
				+ toRound(pex + nx / 2) + " "
				+ toRound(pey + ny / 2) + " L "
				+ toRound(pex - ny / tk) + " "
				+ toRound(pey + nx / tk) + " L "
				+ toRound(pex - nx / 2) + " "
				+ toRound(pey - ny / 2) + " L "
				+ toRound(pex + ny / tk) + " "
				+ toRound(pey - nx / tk) + " z");

		out.writeAttribute("stroke-width", strokewidth * scale);
		Point pt = new Point((int)Math.floor(-endOffsetX-nx),(int)Math.floor(-endOffsetY-ny));
		return pt;
	}

	/**
	 * Same triangle as block; type 3 adds a notch point at three quarters of the length.
	 */
	private Point drawClassic(HtmlWriter out, int type, Point end, double nx,double ny, 
			double strokewidth) throws IOException {
		return drawBlock(out,type,end,nx,ny,strokewidth);
	}

	private Point drawBlock(HtmlWriter out, int type, Point end, double nx,double ny, 
			double strokewidth) throws IOException {
		// The tip is pulled back from end by the stroke width times 1.118, so the stroked
		// outline's corner stays near the real end point.
		double endOffsetX = nx * strokewidth * 1.118 ;
		double endOffsetY = ny * strokewidth * 1.118;

		double pex = end.getX() - endOffsetX;
		double pey = end.getY() - endOffsetY;

		nx *= (size + strokewidth);
		ny *= (size + strokewidth);

		// Example with strokewidth 1.333 pointing +x to end (100,50): "M 98.51 50 L 91.18 53.67 L
		// 91.18 46.33 z", a triangle whose width equals its length of 7.33.
		out.writeAttribute("d", "M "
				+ toRound(pex) + " "
				+ toRound(pey) + " L "
				+ toRound(pex - nx - ny / 2) + " "
				+ toRound(pey - ny + nx / 2)
				+ (type == 3
						? (" L "
								+ toRound(pex - nx * 3.0/4.0) + " "
								+ toRound(pey - ny * 3.0/4.0))
						: "") + " L "
						+ toRound(pex + ny / 2 - nx) + " "
						+ toRound(pey - ny - nx / 2) + " z");

		out.writeAttribute("stroke-width", strokewidth*scale);
		// Block (f=1) pulls the line back to the triangle's base: round(-7.333-1.49) = -9 in the
		// example. Classic (f=0) pulls it back only to the tip point, and the notch covers the
		// line end.
		double f = (type==3 ? 0 : 1);
		Point pt = new Point((int)Math.round(-nx*f-endOffsetX),(int)Math.round(-ny*f-endOffsetY));
		return pt;
	}

	/**
	 * 保留两位小数
	 */
	private double toRound(double num){
		return StrFunc.round(num, 2);
	}
	
	private void endArrow(HtmlWriter out) throws IOException {
		out.write(" />");
	}

	/**
	 * Opens the path tag only; paintMarkerArrow adds the attributes and endArrow self-closes it.
	 */
	private void startArrow(HtmlWriter out) throws IOException {
		out.write("<path ");
	}
}
