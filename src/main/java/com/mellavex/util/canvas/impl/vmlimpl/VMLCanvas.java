/*
 * Writes VML markup to an HtmlWriter for each drawing call: lines, polylines, curve paths,
 * rectangles, diamonds, rounded rectangles, ovals, images and text. Each shape opens its element,
 * writes hint, link and size attributes, closes the start tag, adds fill and stroke child elements
 * built from the brush and pen, and then writes the end tag. The brush, pen and options objects
 * are fetched once from the base class and read again on every draw call. The text overloads put
 * the text output between the head and tail writers, so the text is nested inside the shape
 * element.
 */
package com.mellavex.util.canvas.impl.vmlimpl;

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

import java.awt.Color;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * VML画板对象
 * 
 */
public class VMLCanvas extends XmlCanvas{
	
	private static final String JOINSTYLE_ROUND ="round";
	private static final String JOINSTYLE_BEVEL ="bevel";
	private static final String JOINSTYLE_MITER ="miter";
	
	/**
	 * Field initializers run after the XmlCanvas constructor returns, so these calls see the base
	 * object's brush, pen and options; the casts throw ClassCastException if the base returns
	 * other implementations.
	 */
	private  DefaultBrush brush = (DefaultBrush)getBrush();
	
	private  DefaultPen pen = (DefaultPen)getPen();
	
	private  DefaultOptions options = (DefaultOptions)getOptions();
	private RtfToHtml rth = null;
	
	/**
	 * The head declares the v namespace prefix and binds v: elements to the VML behavior so they
	 * render; the tail closes a div as well as body and html.
	 */
	public static final String HTML_HEAD = "<html xmlns:v=\"urn:schemas-microsoft-com:vml\"><head><style>v\\:*{Behavior:url(#default#VML)}</style></head><body>";
	
	public static final String HTML_TAIL = "</div></body></html>";
	/**
	 * 获取Vml画板对象
	 * 
	 * @param writer
	 * @throws IOException
	 */
	public VMLCanvas(HtmlWriter writer) throws IOException  {
		super(writer);
		// Rich text output in richtext goes through this shared converter.
		this.rth = RtfToHtml.getInstance();
	}

	/**
	 * 画直线
	 */
	public void line(Point start, Point end) throws IOException {
		// The from and to attributes are written as "x,y", so a line from (10,20) to (30,40) gives
		// from="10,20" and to="30,40"; filled is forced to false, and the stroke child carrying
		// color, dash and arrows is written after the start tag closes.
		writer.write("<v:line");
		writeHintProperty();
		writeUrlProperty();
		StringBuffer from = new StringBuffer();
		from.append(start.getX());
		from.append(",");
		from.append(start.getY());
		writer.writeAttribute("from", from.toString());
		StringBuffer to = new StringBuffer();
		to.append(end.getX());
		to.append(",");
		to.append(end.getY());
		writer.writeAttribute("to", to.toString());
		writeFilledProperty(false);
		writer.rightBracket();
		writeLineStrokeNode();
		writer.write("</v:line>");
	}

	public void polyline(Point[] points) throws IOException {
		writer.write("<v:polyline");
		writeHintProperty();
		writeUrlProperty();
		writer.writeAttribute("style", "position:absolute;");
		// Each point becomes "x,y" plus a trailing space, so (0,0),(5,5) gives "0,0 5,5 ".
		writer.writeAttribute("points", getPolyLinePointsString(points));
		writeFilledProperty(false);
		writer.rightBracket();
		writeLineStrokeNode();
		writer.write("</v:polyline>");
	}
	
	public void brokenline(Point[] points) throws IOException {
		// Width and height come from the bounding box of the points; coordsize is set to the same
		// w,h so one path unit matches one pixel of the style size.
		Rect rect = getRectByPoint(points);
		int w=rect.getW();
		int h=rect.getH();
		writer.write("<v:shape");
		this.writeHintProperty();
		writer.writeAttribute("style", "position:absolute;width:"+w+"px;height:"+h+"px;");
		// The inherited path builder is given VML's move, line and curve command letters.
		String d = createCurvePath(points, "m", "l", "c");
		writer.writeAttribute("path", d);
		writeFilledProperty(false);
		writer.writeAttribute("stroked", "t");
		
		/**
		 * 设置坐标系
		 */
		writer.writeAttribute("coordsize", w+","+h);
		
		writer.rightBracket();	
		this.writeLineStrokeNode();
		writer.write("</v:shape>");
	}
	
	/**
	 * Sorts copies of the x and y coordinates and takes the first and last of each; for
	 * (3,8),(1,5),(4,2) the Rect is built from 1, 2, 4, 8. An empty array throws
	 * ArrayIndexOutOfBoundsException at arrX[0].
	 */
	private Rect getRectByPoint(Point[] points){
		int[] arrX = new int[points.length];
		int[] arrY = new int[points.length];
		for(int i=0;i<arrX.length;i++){
			Point pt=points[i];
			arrX[i]=pt.getX();
			arrY[i]=pt.getY();
		}
		Arrays.sort(arrX);
		Arrays.sort(arrY);
		int mix= arrX[0];
		int miy= arrY[0];
		int max= arrX[arrX.length-1];
		int may= arrY[arrY.length-1];
		return new Rect(mix,miy,max,may);		
	}

	/**
	 * 画矩形
	 * 
	 * @param rect
	 * @throws IOException
	 */
	public void rectangle(Rect rect) throws IOException {
		drawRectangleHead(rect);
		drawRectangleTail();
	}
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#rectangle(com.mellavex.util.Rect, com.mellavex.util.Rect, java.lang.String, int)
	 */
	public void rectangle(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException {
		// The rich text is written before the tail so it ends up inside the v:rect element.
		drawRectangleHead(rect);
	    richtext(textrect, richtext, valignment);
	    drawRectangleTail();
	}
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#rectangle(com.mellavex.util.Rect, com.mellavex.util.Rect, java.lang.String, int, int, com.mellavex.util.canvas.TextDraw)
	 */
	public void rectangle(Rect rect, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		drawRectangleHead(rect);
		text(textrect, text, halignment, valignment, textdraw);
		drawRectangleTail();
	}
	
	/**
	 * The stroked and filled attributes must be written before rightBracket because they belong to
	 * the start tag; the fill and stroke children come after it.
	 */
	private void drawRectangleHead(Rect rect)throws IOException {
		writer.write("<v:rect");
		writeHintProperty();
		writeUrlProperty();
		writeRectSizeProperty(rect);
		// Each of these writes its attribute only when the pen or brush is unusable; otherwise the
		// attribute is left out.
		isStroke();
		isFilled();
		writer.rightBracket();
		updateFill(true);
		writeRectStrokeNode();
	}
	
	private void drawRectangleTail() throws IOException{
		writer.write("</v:rect>");
	}
	/**
	 * 画菱形(四个角点在四个边的中点的矩形)
	 */
	public void diamond(Rect rect) throws IOException {
		drawDiamondHead(rect);
		drawDiamondTail();
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#diamond(com.mellavex.util.Rect, com.mellavex.util.Rect, java.lang.String, int)
	 */
	public void diamond(Rect rect, Rect textrect, String richtext,int valignment) throws IOException {
		drawDiamondHead(rect);
		richtext(textrect, richtext, valignment);
		drawDiamondTail();
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#diamond(com.mellavex.util.Rect, com.mellavex.util.Rect, java.lang.String, int, int, com.mellavex.util.canvas.TextDraw)
	 */
	public void diamond(Rect rect, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		drawDiamondHead(rect);
		text(textrect, text, halignment, valignment, textdraw);
		drawDiamondTail();
	}
	
	private void drawDiamondHead(Rect rect)throws IOException {
		writer.write("<v:shape");
		writeHintProperty();
		writeUrlProperty();
		// coordsize equals the pixel width and height, so the path coordinates below are pixels
		// measured from the shape's own top-left corner.
		writer.writeAttribute("coordsize", getDiamondCoordsize(rect));
		writer.writeAttribute("path", getDiamondPathString(rect));
		writeRectSizeProperty(rect);
	    isStroke();
	    isFilled();
		writer.rightBracket();
		updateFill(true);
		writeRectStrokeNode();
	}
	
	private String getDiamondCoordsize(Rect rect) {
		int w = rect.getW();
		int h = rect.getH();
		
		return String.valueOf(w) + "," + String.valueOf(h);
	}
	
	/**
	 * Builds the path in local coordinates starting at 0; for a rect 100 wide and 60 tall, xmiddle
	 * is 50, ymiddle is 30 and the result is "m0,30 l50,0 100,30 50,60 x e". The x closes the
	 * outline and e ends the path. Integer halving drops the remainder, so a width of 101 also
	 * gives a middle of 50.
	 */
	private String getDiamondPathString(Rect rect) {
		StringBuffer buffer = new StringBuffer();
		int left = 0;
		int right = rect.getRight() - rect.getLeft();
		int top = 0;
		int bottom = rect.getBottom() - rect.getTop();
		int xmiddle = (right + left) / 2;// 菱形水平中心线X坐标
		int ymiddle = (bottom + top) / 2;// 菱形垂直中心线Y坐标
		
		buffer.append("m");
		writePoint(buffer, ymiddle, left);
		buffer.append(" l");
		writePoint(buffer, top, xmiddle);
		buffer.append(" ");
		writePoint(buffer, ymiddle, right);
		buffer.append(" ");
		writePoint(buffer, bottom, xmiddle);
		buffer.append(" x e");
		
		return buffer.toString();
	}

	/**
	 * Appends the third argument first as x and then the second as y, so callers pass the y value
	 * before the x value.
	 */
	private void writePoint(StringBuffer buffer, int bottom, int xmiddle) {
		buffer.append(xmiddle);
		buffer.append(",");
		buffer.append(bottom);
	}

	private void drawDiamondTail() throws IOException {
		writer.write("</v:shape>");
	}	
	
	/**
	 * 绘制圆角矩形
	 */
	public void roundrect(Rect rect, int r) throws IOException {
		drawRoundrectHead(rect, r);
		drawRoundrectTail();
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#roundrect(com.mellavex.util.Rect, int, com.mellavex.util.Rect, java.lang.String, int)
	 */
	public void roundrect(Rect rect, int r, Rect textrect, String richtext,
			int valignment) throws IOException {
		drawRoundrectHead(rect, r);
		richtext(textrect, richtext, valignment);
		drawRoundrectTail();
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#roundrect(com.mellavex.util.Rect, int, com.mellavex.util.Rect, java.lang.String, int, int, com.mellavex.util.canvas.TextDraw)
	 */
	public void roundrect(Rect rect, int r, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		drawRoundrectHead(rect, r);
		text(textrect, text, halignment, valignment, textdraw);
		drawRoundrectTail();
	}
	
	private void drawRoundrectHead(Rect rect, int r) throws IOException {
		writer.write("<v:roundrect");
		writeHintProperty();
		writeUrlProperty();
		writeArcSize(rect, r);
		writeRectSizeProperty(rect);
		isStroke();
		isFilled();
	    writer.rightBracket();
	    updateFill(true);
	    writeRectStrokeNode();
	}
	
	/**
	 * Divides the radius by the shorter side, rounds to two decimals half-down and caps the result
	 * at 1. For an 80x40 rect, r=10 gives 0.25 and r=50 gives 1.25, which is capped to 1.0. A zero
	 * width or height makes the BigDecimal divide throw ArithmeticException.
	 */
	private void writeArcSize(Rect rect, int radius) throws IOException {
		int width = rect.getW();
		int height = rect.getH();
		int maxWH = Math.min(width, height);
		BigDecimal temp = new BigDecimal(String.valueOf(radius)).divide(new BigDecimal(String.valueOf(maxWH)), 2, BigDecimal.ROUND_HALF_DOWN);
		float arcSize=Math.min(temp.floatValue(), 1f);
		writer.writeAttribute("arcsize", String.valueOf(arcSize));
	}
	
	private void drawRoundrectTail() throws IOException{
		writer.write("</v:roundrect>");
	}

	/**
	 * 画椭圆
	 */
	public void ellipse(Rect rect) throws IOException {
		drawEllipseHead(rect);
		drawEllipseTail();
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#ellipse(com.mellavex.util.Rect, com.mellavex.util.Rect, java.lang.String, int)
	 */
	public void ellipse(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException {
		drawEllipseHead(rect);
		richtext(textrect, richtext, valignment);
		drawEllipseTail();
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.canvas.ICanvas#ellipse(com.mellavex.util.Rect, com.mellavex.util.Rect, java.lang.String, int, int, com.mellavex.util.canvas.TextDraw)
	 */
	public void ellipse(Rect rect, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw)
			throws IOException {
		drawEllipseHead(rect);
		text(textrect, text, halignment, valignment, textdraw);
		drawEllipseTail();
	}
	
	private void drawEllipseHead(Rect rect) throws IOException {
		writer.write("<v:oval");
		writeHintProperty();
		writeUrlProperty();
		writeRectSizeProperty(rect);
	    isStroke();
	    isFilled();
	    writer.rightBracket();
	    updateFill(true);
	    writeRectStrokeNode();
	}
	
	private void drawEllipseTail() throws IOException {
		writer.write("</v:oval>");
	}

	/**
	 * 画图片
	 */
	public void image(Rect rect, String format, boolean strech, Object data) throws IOException {
		// Unlike the other shapes, no fill or stroke children are written here, only the image
		// data child.
		writer.write("<v:shape");
		writeHintProperty();
		writeUrlProperty();
		writeRectSizeProperty(rect);
	    isStroke();
	    isFilled();
	    writer.rightBracket();
	    // The object's hashCode is used as the saved name, and the URL returned by saveObj becomes
	    // the imagedata src; a format of "png" gives the type "image/png". A null data throws
	    // NullPointerException here.
	    String name=String.valueOf(data.hashCode());
	    String url=writer.saveObj(name,data,"image/"+format);
	    writer.write("<v:imagedata");
	    writer.writeAttribute("src", url);
	    writer.rightBracket();
	    writer.write("</v:imagedata>");
	    writer.write("</v:shape>");
	}
	
	/**
	 * 绘制文本
	 * @param rect			文字所在的矩形范围
	 * @param halignment	横向对齐方式
	 * @param valignment	纵向对齐方式
	 * @param textdraw		文字对象	
	 * @param text			文字内容
	 * @throws IOException
	 */
	public void text(Rect rect, String text, int halignment,int valignment, TextDraw textdraw)
			throws IOException {
		// The inherited valignment head and tail must wrap drawText in this order so the text sits
		// in the vertical-alignment container sized by rect.
		writeValignmentHead(rect, valignment, false);
		drawText(rect, text, halignment, textdraw);
		writeValignmentTail();
	}
	/**
	 * 绘制rtf富文本文本
	 */
	public void richtext(Rect rect, String text, int valignment)
			throws IOException {
		writeValignmentHead(rect, valignment, false);
		// The converter writes the HTML produced from the RTF straight into the same writer,
		// between the alignment head and tail.
		rth.convert(text,writer);
		writeValignmentTail();
	}
	
	//	 是否填充
    private void isFilled() throws IOException{
    	// Writes filled="false" only when the brush is unusable; a usable brush leaves the
    	// attribute out.
    	if(!brush.isUseable()){
    		writer.writeAttribute("filled", "false");
    	}
    }
    
    // 是否有边线
    private void isStroke() throws IOException{
    	if(!pen.isUseable()){
    		writer.writeAttribute("stroked", "false");
    	}
    }
    
	/**
	 * The stroke for closed shapes carries color, dash style and weight from the pen, but no
	 * arrows or joinstyle.
	 */
	private void writeRectStrokeNode() throws IOException {
		writer.write("<v:stroke ");
		updateColor(pen.getColor());
		writer.writeAttribute("dashstyle", getDashStyleString(pen.getDashstyle()));
		updateWeight(pen.getWidth());
		writer.write("></v:stroke>");
	}

	private void writeLineStrokeNode() throws IOException {
		int headarrow=pen.getHeadarrow();
	    int tailarrow=pen.getTailarrow();
	    writer.write("<v:stroke");
	    // A value of -1 means no arrow attribute at all; any other value outside 0 to 5 makes
	    // getArrowTypeString throw.
	    if(headarrow!=-1)
	      writer.writeAttribute("StartArrow", getArrowTypeString(headarrow));
	    if(tailarrow!=-1)
	      writer.writeAttribute("EndArrow", getArrowTypeString(tailarrow));
	    int drawcolor=pen.getColor();
	    double weight=pen.getWidth();
	    updateColor(drawcolor);
	    writer.writeAttribute("dashstyle", getDashStyleString(pen.getDashstyle()));
	    updateWeight(weight);
		writer.writeAttribute("joinstyle", "miter");
	    writer.write("></v:stroke>");
	}
	
	/**
	 * Writes the attribute text directly so the pt unit can be appended; a pen width of 1.5 gives
	 * weight="1.5pt".
	 */
	private void updateWeight(double weight) throws IOException {
		writer.write(" weight=\"");
		writer.write(String.valueOf(weight));
		writer.write("pt\"");
	}
	
    private void updateColor(int color) throws IOException{
    	// Color(int) keeps only the low 24 RGB bits with full alpha, so 0xFF8000 becomes
    	// "#ff8000".
    	Color c=new Color(color);
    	writer.writeAttribute("color", this.colorToHtml(c));
    }
    
    /**
     * The filled flag and the brush color are written on the v:fill child, not on the shape's
     * start tag.
     */
    private void updateFill(boolean filled) throws IOException{
    	writer.write("<v:fill");
    	writeFilledProperty(filled);
    	updateColor(brush.getColor());
    	writer.write("></v:fill>");
    }
	
    /**
     * Pads each channel to two lower-case hex digits, so red 10, green 0, blue 255 gives
     * "#0a00ff".
     */
    private String colorToHtml(Color color){
		StringBuffer target=new StringBuffer(7);
		target.append("#");
		String C=Integer.toHexString(color.getRed());
		if(C.length()==1)
			target.append("0");
		target.append(C);
		C=Integer.toHexString(color.getGreen());
		if(C.length()==1)
			target.append("0");
		target.append(C);
		C=Integer.toHexString(color.getBlue());
		if(C.length()==1)
			target.append("0");
		target.append(C);
		return target.toString();
	}
    
	private void loadVMLLibrary() throws IOException{
		writer.write("<v:shapetype");  
		writer.writeAttribute("id","diamond");  
		writer.writeAttribute( "coordsize","10,10");  
		writer.write(">");
		writer.write("<v:path");  
		writer.writeAttribute( "v","m 0 5 l 5 0 10 5 5 10 0 5 x e");  
		writer.write("></v:path>");  
		writer.write("</v:shapetype>"); 
	}
	
    public void close(){
    }
	private String getDashStyleString(int style) {
		// Styles 0 to 4 map to VML dash names; any other value falls back to Solid.
		switch (style) {
		case 0:
			return "Solid";
		case 1:
			return "ShortDash";
		case 2:
			return "ShortDot";
		case 3:
			return "ShortDashDot";
		case 4:
			return "ShortDashDotDot";
		default:
			return "Solid";
		}
	}
	
	private String getPolyLinePointsString(Point[] points) {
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
	
	private String getArrowTypeString(int arrow){
		// Codes 0 to 5 map to VML arrow names; any other code throws a RuntimeException with a
		// localized message looked up from I18N.
		switch (arrow) {
			case 0:
				return "NONE";
			case 1:
				return "BLOCK";
			case 2:
				return "OPEN";
			case 3:
				return "CLASSIC";
			case 4:
				return "DIAMOND";
			case 5:
				return "OVAL";
			default:
				throw new RuntimeException(I18N.getString("com.mellavex.util.canvas.impl.vmlimpl.vmlcanvas.exp","未知箭头类型"));
		}
	}
	
	/**
	 * Builds an absolute-position style from the rect's edges; left 10, top 20, right 110, bottom
	 * 80 gives "position:absolute;left:10px;top:20px;width:100px;height:60px;".
	 */
	private void writeRectSizeProperty(Rect rect) throws IOException {
		StringBuffer rectsize =new StringBuffer(60);
		rectsize.append("position:absolute;");
	    int left=rect.getLeft();
	    int right=rect.getRight();
	    int top=rect.getTop();
	    int bottom=rect.getBottom();
	    rectsize.append("left:");
	    rectsize.append(left);
	    rectsize.append("px;top:");
	    rectsize.append(top);
	    rectsize.append("px;width:");
	    rectsize.append(right-left);
	    rectsize.append("px;height:");
	    rectsize.append(bottom-top);
	    rectsize.append("px;");
	    writer.writeAttribute("style", rectsize.toString());
	}
	
	private void writeUrlProperty() throws IOException {
	     String url = options.getUrl();
	     // A null or empty URL writes no href and no target.
	     if((url==null)||(url.length()==0))
	    	 return;
	     if(!url.startsWith("http://")&&!url.startsWith("https://")&&!url.startsWith("javascript:")){
		     int urllength=url.length()+7;
		     StringBuffer urlbuffer=new StringBuffer(urllength);
		     urlbuffer.append("http://");
		     urlbuffer.append(url);
		     url=urlbuffer.toString();
	     }
	     // The URL goes through StrFunc.htmlFilter before it is written, and the link opens with
	     // target _self.
	     url=StrFunc.htmlFilter(url,false);
	     writer.writeAttribute("href", url);
	     writer.writeAttribute("target", "_self");
	}
	
	private void writeHintProperty() throws IOException {
		String hint = options.getHint();
		// The hint attribute is written only when the options hold a non-empty hint.
		if((hint==null)||(hint.length()==0))
			return;
		writer.writeAttribute("hint", hint);
	}
	
	private  void writeFilledProperty(boolean filled) throws IOException {
		// Writes an explicit "true" or "false" string rather than leaving the attribute out.
		writer.writeAttribute("filled", filled?"true":"false");
	}
	
}
