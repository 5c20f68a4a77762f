/*
 * Draws vector shapes onto an in-memory RGB image and writes it out as PNG, JPG or BMP. The shapes
 * are lines and polylines with arrowheads, diamonds, ellipses, rectangles, rounded rectangles and
 * triangles, plus embedded pictures, plain text and RTF rich text. A caller builds it with either
 * a stream or a file, calls init(size) to create the image and its Graphics2D, issues drawing
 * calls, then calls close() to encode the image. Every drawing call reads the current pen and
 * brush from CommonCanvas for width, dash style, colour, arrows and whether drawing is enabled.
 * Plain and rich text are first rendered onto a separate transparent image, encoded to PNG bytes,
 * and decoded back through drawImage onto the main image.
 */
package com.mellavex.util.canvas.impl.imageimpl;

import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.canvas.impl.CommonCanvas;
import com.mellavex.util.canvas.impl.DefaultBrush;
import com.mellavex.util.canvas.impl.DefaultPen;
import com.mellavex.util.rtf.convert.RtfToImage;
import com.eldalio.util.Point;
import com.eldalio.util.Rect;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * 处理输出成Image的各种矢量操作
 *
 */
public class ImageCanvas extends CommonCanvas {
	/** png 图片类型 */
	public static final int FORMATE_PNG = 0;
	/** jpg 图片类型 */
	public static final int FORMATE_JPG = 1;
	/** bmp 图片类型 */
	public static final int FORMATE_BMP = 2;

	/**
	 * Exactly one of os and out must be non-null by the time close() runs, or close() throws.
	 */
	private OutputStream os = null;
	private File out = null;
	/**
	 * Null until init() runs, so every drawing method requires init() first.
	 */
	private Graphics2D graphics = null;
	private int format;
	private BufferedImage bi = null;
	/**
	 * Pen and brush are cast from CommonCanvas once, and their getters are read afresh on every
	 * drawing call, so pen changes between calls take effect.
	 */
	private DefaultPen pen = (DefaultPen) getPen();
	private DefaultBrush brush = (DefaultBrush) getBrush();
	
	/**
	 * 更新图形的线形和颜色
	 */
	private void setStroke() {		
		// Applies the pen's colour and width, plus a dash pattern when the dash style is non-zero.
		graphics.setColor(new Color(pen.getColor()));
		
		BasicStroke bs = null;
		double strokewidth = pen.getWidth();
		if(pen.getDashstyle() == 0) {
			bs = new BasicStroke((float)strokewidth);
		} else {
			float[] dash = getDashArray();
			// Square caps, mitre joins, mitre limit 1.0 and dash phase 0 are used for every dashed
			// style.
			bs = new BasicStroke((float)strokewidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		}
		graphics.setStroke(bs);
	}

	private float[] getDashArray() {
		// Dash lengths scale with the truncated pen width plus one; for example, width 1.5 gives
		// time 2, so style 1 yields 4 on, 4 off.
		int time = (int) (pen.getWidth()) + 1;
		
		switch(pen.getDashstyle()){
			case 0 :
				return new float[]{};
			case 1 :
				return new float[]{2 * time, 2 * time};
			case 2 :
				return new float[]{1, 2 * time};
			case 3 :
				return new float[]{2 * time, 2 * time, 1, 2 * time};
			case 4 : 
				return new float[]{2 * time, 2 * time, 1, 2 * time, 1, 2 * time};
			default :
				return null;
		}
	}

	private String getFormatString(int format) {		
		// Maps the FORMATE_* constants to ImageIO format names; any other value throws when
		// close() writes.
		switch(format){
		case ImageCanvas.FORMATE_PNG : 
				return "png";
		case ImageCanvas.FORMATE_JPG : 
				return "jpg";
		case ImageCanvas.FORMATE_BMP : 
				return "bmp";
		default :
			throw new RuntimeException("不支持的图片类型：" + format);
		}		
	}

	/**
	 * 设置透明度
	 * 
	 * @param isOp
	 */
	private void setComposite(boolean isOp) {
		// Callers pass !isUseable(), so a disabled pen or brush paints with alpha 0 and leaves the
		// image unchanged; false restores full opacity.
		if (isOp)
			graphics.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_ATOP, 0.0f));
		else
			graphics.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_ATOP, 1.0f));
	}
	/**
	 * Image画布的构造函数
	 * @param os 输出的Image的字节流
	 * @param size Image的大小
	 * @param format 输出的Image格式
	 */
	public ImageCanvas(OutputStream os, Rect size, int format) throws IOException {
		// Only stores the target; the image itself is not created until init() is called.
		this.format = format;
		this.os = os;
	}
	
	/**
	 * Image画布的构造函数
	 * @param out 输出Image的文件
	 * @param format 输出Image的格式
	 */
	public ImageCanvas(File out , int format) throws IOException {
		this.out = out;
		this.format = format;
	}
	
	public void init(Rect size) throws IOException {
		// Bounds are inclusive, so left 0 and right 99 give a width of 100 pixels.
		int width = size.getRight() - size.getLeft() + 1;
		int height = size.getBottom() - size.getTop() + 1;
		bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		graphics = (Graphics2D) bi.getGraphics();
		// A TYPE_INT_RGB image starts black, so it is cleared to white before any drawing.
		graphics.setBackground(Color.white);
		graphics.clearRect(0, 0, width, height);
		graphics.setColor(new Color(1));	
		
		// Overrides the placeholder colour with the pen's colour and stroke.
		setStroke();
	}
	
	/**
	 * 是否开启抗锯齿
	 */
	private void setAntiAlias(boolean antialias) {
		if(antialias)
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	public void line(Point start, Point end) { 
		int startx = start.getX();
		int starty = start.getY();
		int endx = end.getX();
		int endy = end.getY();
		
		setStroke();		
		
		//以水平和垂直0、90、180、270度画出的线不要开启抗锯齿，否则会在线的两端产生一个圆点
		//其他几条线的角度
		double rot = getAngle(start, end);
		// The constants are the exact values getAngle returns for axis-aligned lines, so only
		// diagonal lines get antialiasing.
		if(rot != 0 && rot != 1.5707963267948966 && rot != 3.141592653589793 && rot != 4.71238898038469)
			setAntiAlias(true);

		graphics.setColor(new Color(pen.getColor()));
		Line2D line = new Line2D.Float(startx, starty, endx, endy);
		graphics.draw(line);
		
		// The head arrow sits at the start point and the tail arrow at the end point; drawArrow
		// turns the head arrow by π so it faces away from the line.
		drawArrow(pen.getHeadarrow(), start, rot, true);
		drawArrow(pen.getTailarrow(), end, rot, false);
		
		// Antialiasing is switched off again so that the next operation starts aliased.
		setAntiAlias(false);		
	}

	public void polyline(Point[] points) {
		int length = points.length;
		int tailarrow = pen.getTailarrow();
		graphics.setColor(new Color(pen.getColor()));
		
		// Suppresses the tail arrow on the first segment so that only the last segment can carry
		// it.
		pen.setTailarrow(0);
		setStroke();
		
		Point start = points[0];
		Point end = points[1];
		this.line(start, end);		
		
		pen.SetLineCap(0, 0);
		
		// Draws the middle segments i to i+1; with five points the first segment is 0-1, this loop
		// draws 1-2 and 2-3, and the last segment is 3-4. With two points the same segment is
		// drawn twice.
		for(int i = 1; i < length - 2; i ++) {
			Point segstart = points[i];
			Point segend = points[i + 1];
			this.line(segstart, segend);
		}
			
		// Clears the head arrow so the last segment shows only the restored tail arrow; the pen
		// keeps head arrow 0 after this method returns.
		pen.setHeadarrow(0);
		pen.setTailarrow(tailarrow);
		setStroke();
		
		Point lastStart = points[length - 2];
		Point lastEnd = points[length - 1];
		this.line(lastStart, lastEnd);
	}
	
	/**
	 * Arrow shapes are defined with their tip at (x, y), pointing along +x, and are rotated by rot
	 * about that tip.
	 */
	private void drawArrow(int type, Point point, double rot, boolean ishead) {
		int x = point.getX();
		int y = point.getY();
		
		if(ishead)
			rot += 3.141592653589793;

		// Type 0 and any unknown type draw nothing.
		switch(type) {
			case 1 :
				arrowblock(x, y, rot);
				break;
			case 2 :
				arrowopen(x, y, rot);
				break;
			case 3 :
				arrowclassic(x, y, rot);
				break;
			case 4 :
				arrowdiamond(x, y, rot);
				break;
			case 5 :
				arrowoval(x, y, rot);
				break;
		}
	}
	
	public void diamond(Rect rect) {
		setStroke();

		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		
		int height = bottom - top;
		int width = right - left;
		
		//边框的绘制
		int xPoints[] = {left, left + width / 2, right, left + width / 2};
		// Vertices are the midpoints of the left, top, right and bottom edges of the rectangle.
		int yPoints[] = {top + height / 2, top, top + height / 2, bottom};
		
		//填充的绘制
		setAntiAlias(true);
		// The fill is inset by half the pen width, floored; a pen width of 3 gives an inset of 1
		// so the outline drawn afterwards covers the fill edge.
		int linewidth = (int)Math.floor(pen.getWidth() / 2);
		int[] xfill = {left + linewidth, left + width / 2, right - linewidth, left + width / 2};
		int yfill[] = {top + height / 2, top + linewidth, top + height / 2, bottom - linewidth};
		graphics.setColor(new Color(brush.getColor()));
		setComposite(!brush.isUseable());
		graphics.fillPolygon(xfill, yfill, xfill.length);
		
		//绘制新的边框
		graphics.setColor(new Color(pen.getColor()));
		// The outline is drawn after the fill so the border stays on top.
		setComposite(!pen.isUseable());
		graphics.drawPolygon(xPoints, yPoints, xPoints.length);

		setComposite(false);
		setAntiAlias(false);		
	}
	
	public void diamond(Rect rect, Rect textrect, String richtext, int valignment) throws IOException {
		this.diamond(rect);

		// The shape rectangle and the text rectangle are combined by getOutsideTextRect, and the
		// result is the area the text is drawn in.
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.richtext(gloabe_richtext_rect, richtext, valignment);		
	}

	public void diamond(Rect rect, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw) {
		this.diamond(rect);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
	}
	
	public void ellipse(Rect rect) {
		setStroke();
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		
		setAntiAlias(true);
		updateFillColor();
		setComposite(!brush.isUseable());
		
		int linewidth = (int)Math.floor(pen.getWidth() / 2);
		// The fill is inset by the floored half pen width on every side, while the outline uses
		// the full bounds.
		graphics.fillOval(left + linewidth, top + linewidth, right - left - linewidth * 2, bottom - top - linewidth * 2);
		updateDrawColor();
		setComposite(!pen.isUseable());
		graphics.drawOval(left, top, right - left, bottom - top);
		
		setComposite(false);
		setAntiAlias(false);
	}
	
	public void ellipse(Rect rect, Rect textrect, String richtext, int valignment) throws IOException {
		this.ellipse(rect);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.richtext(gloabe_richtext_rect, richtext, valignment);		
	}

	public void ellipse(Rect rect, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw) {
		this.ellipse(rect);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.text(gloabe_richtext_rect, text, halignment, valignment, textdraw);		
	}
	
	/**
	 * Data must be a byte[] holding an encoding that ImageIO can read; the image is scaled to the
	 * rectangle's width and height.
	 */
	public void image(Rect rect, String format, boolean strech, Object data) {
		setStroke();

		int left = rect.getLeft();
		int top = rect.getTop();
		int width = rect.getRight() - left;
		int height = rect.getBottom() - top;
		
		this.drawImage(left, top, width, height, (byte[])data);
	}
		
	private void drawImage(int left, int top, int width, int height, byte[] data) {
		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(data);
			BufferedImage bi = ImageIO.read(bais);
			// Forces full opacity so the picture shows whatever the pen and brush state is; the
			// composite is left opaque afterwards.
			graphics.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_ATOP, 1.0f));
			graphics.drawImage(bi, left, top, width, height, null);
		} catch (IOException e) {
			// Read and close failures are rethrown as unchecked exceptions.
			throw new RuntimeException("ImageCanvas:image()");
		} finally {
			try {
				bais.close();
			} catch (IOException e) {
				throw new RuntimeException("ImageCanvas:image()");
			}
		}
	}
	
	public void rectangle(Rect rect) {
		setStroke();
		
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		
		// The outline uses the exact bounds, and the fill below is inset by half the pen width.
		Rectangle2D rectangle = new Rectangle2D.Float(left, top, right - left, bottom - top);
		updateFillColor();
		setComposite(!brush.isUseable());
		int linewidth = (int)Math.floor(pen.getWidth() / 2);
		graphics.fillRect(left + linewidth, top + linewidth, right - left - linewidth * 2, bottom - top - linewidth * 2);
		setComposite(!pen.isUseable());
		updateDrawColor();
		graphics.draw(rectangle);
		setComposite(false);
	}
	
	public void rectangle(Rect rect, Rect textrect, String richtext, int valignment) throws IOException {
		this.rectangle(rect);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.richtext(gloabe_richtext_rect, richtext, valignment);
	}

	public void rectangle(Rect rect, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw) {
		this.rectangle(rect);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
	}
	
	public void roundrect(Rect rect, int r) {
		setStroke();
		
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		
		setAntiAlias(true);
		updateFillColor();
		setComposite(!brush.isUseable());
		
		int linewidth = (int)Math.floor(pen.getWidth() / 2);
		// r is used as both the arc width and the arc height of the corners.
		graphics.fillRoundRect(left + linewidth, top + linewidth, right - left - linewidth * 2, bottom - top - linewidth * 2, r, r);

		updateDrawColor();
		setComposite(!pen.isUseable());
		graphics.drawRoundRect(left, top, right - left, bottom - top, r, r);
		
		setComposite(false);
		setAntiAlias(false);
	}

	public void roundrect(Rect rect, int r, Rect textrect, String richtext, int valignment) throws IOException {
		this.roundrect(rect, r);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.richtext(gloabe_richtext_rect, richtext, valignment);		
	}

	public void roundrect(Rect rect, int r, Rect textrect, String text, int halignment, int valignment, TextDraw textdraw) {
		this.roundrect(rect, r);
		
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		this.text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
		
	}
	
	public void text(Rect rect, String text, int halignment, int valignment,final TextDraw textdraw) {
		int left = rect.getLeft();
		int top = rect.getTop();
		int width = rect.getRight() - left;
		int height = rect.getBottom() - top;
		
		//绘制普通文本的原理:绘制一个空白位图，然后将图片画到画板上
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D)bi.getGraphics();

		/*
		 * 计算出text占用的高度以后，根据文本的垂直对齐方式设置垂直坐标
		 */
		int theight = getTextHeight(rect, text, textdraw);
		int y = 0;
		switch(valignment) {
			case 0 :
				y = 0;
				break;
			case 1 :
				y = height / 2 - theight / 2;
				break;
			case 2 :
				y = height - theight;
				break;
			default:
				throw new RuntimeException("不支持的竖直对齐方式：" + valignment);
		}


		int textlength = text.length();
		AttributedString attribString = new AttributedString(text);
		String fontname = textdraw.getFontName();
		int fontsize = textdraw.getFontSize();
		int fontstyle = Font.PLAIN;
		if(textdraw.isBold())
			fontstyle |= Font.BOLD;
		if(textdraw.isItalic())
			fontstyle |= Font.ITALIC;

		// The font size is taken as points and converted to pixels at 96 dpi using integer
		// arithmetic; size 12 gives 16 pixels.
		Font font = new Font(fontname, fontstyle, Math.round(fontsize * 96 / 72));
		if(textdraw.isUnderline()) {
			HashMap lp = new HashMap();
			lp.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font = font.deriveFont(lp);
		}
		if(textdraw.isStroke()) {
			HashMap lp = new HashMap();
			lp.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			font = font.deriveFont(lp);
		}
		attribString.addAttribute(TextAttribute.FONT, font, 0, textlength);
		int color = textdraw.getFontColor();
		attribString.addAttribute(TextAttribute.FOREGROUND, new Color(color), 0, textlength);

		AttributedCharacterIterator attribCharIterator = attribString.getIterator(); 
		FontRenderContext frc = new FontRenderContext(null, false, false);
		LineBreakMeasurer lbm = new LineBreakMeasurer(attribCharIterator, frc);
		int x = 0;
		float wrappingWidth = width;
		float leading = 0f;
		// Each pass takes the next line that fits the box width and moves y down to that line's
		// baseline by 1.2 times the ascent plus the previous line's leading. The first line has no
		// leading.
		while (lbm.getPosition() < text.length()) {
			 
			TextLayout layout = lbm.nextLayout(wrappingWidth);
			float fontheight = layout.getAscent() + leading;
			leading = layout.getLeading();
			y = (int)(y + fontheight*1.2);

			switch(halignment) {
			case 0 :
				x = 0;
				break;
			case 1 :
				// Centres each line separately; a box width of 200 and a line advance of 80 give x
				// = 60.
				x = (int)(width / 2 - layout.getAdvance() / 2);
				break;
			case 2 :
				x = (int)(width - layout.getAdvance());
				break;
			default : 
				throw new RuntimeException("不支持的水平对齐方式:" + halignment);
			}

			layout.draw(g2d, x, y);
		}

		ByteArrayOutputStream image = null;
		try {
			image = new ByteArrayOutputStream();
			// Encodes the text image to PNG so drawImage can decode it and draw it at the
			// rectangle's position on the main image.
			ImageIO.write(bi, "png", image);
			drawImage(left, top, width, height, image.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException("绘制普通文本失败:" + e);
		} finally{
			try {
				image.close();
			} catch (IOException e) {
				throw new RuntimeException("绘制普通文本失败：" + e);
			}
		}
	}
	
	private int getTextHeight(Rect rect, String text, TextDraw textdraw) {
		int textlength = text.length();
		AttributedString attribString = new AttributedString(text);
		int fontsize = textdraw.getFontSize();
		String fontname = textdraw.getFontName();
		Font font = new Font(fontname, Font.PLAIN, Math.round(fontsize * 96 / 72));
		attribString.addAttribute(TextAttribute.FONT, font, 0, textlength);

		AttributedCharacterIterator attribCharIterator = attribString.getIterator(); 
		FontRenderContext frc = new FontRenderContext(null, false, false);
		LineBreakMeasurer lbm = new LineBreakMeasurer(attribCharIterator, frc);
		
		int y = 0;
		float wrappingWidth = rect.getRight() - rect.getLeft();
		while (lbm.getPosition() < text.length()) {
			TextLayout layout = lbm.nextLayout(wrappingWidth);
			// Each line adds its ascent plus 1.2 times (descent plus twice the leading), truncated
			// at every step. Ascent 12, descent 4 and leading 0 add 16 per line.
			float height = layout.getAscent() + (layout.getDescent() + 2 * layout.getLeading()) * 1.2f;
			y = (int)(y + height);
		}
		
		return y;
	}
	
	public void richtext(Rect rect, String richtext, int valignment) throws IOException {
		setStroke();
		
		int left = rect.getLeft();
		int top = rect.getTop();
		int width = rect.getRight() - left;
		int height = rect.getBottom() - top;
		
		// The RTF string is turned into bytes with the platform default charset before conversion.
		byte[] buf = richtext.getBytes();
		ByteArrayInputStream bis = null;
		ByteArrayOutputStream image = null;
		try {
			BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			bis = new ByteArrayInputStream(buf);
			// RtfToImage is obtained through getInstance, and its vertical alignment is set on
			// every call before converting into the transparent image.
			RtfToImage rti = RtfToImage.getInstance();
			rti.setValignment(valignment);
			rti.convert(bis, bi);
			image = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", image);
			drawImage(left, top, width, height, image.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException("无法绘制富文本：" + e);
		} finally {
			try {
				bis.close();
			} catch (IOException e) {
				throw new RuntimeException("ImageCanvas:richtext");
			}
			try {
				if (image != null)
					image.close();
			} catch (IOException e) {
				throw new RuntimeException("ImageCanvas:richtext");
			}
		}
	}
	
	public void drawTriangle(Rect rect) {
		setStroke();
		
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		int[] xPoints = {left, (left + right) / 2, right};
		int[] yPoints = {bottom, top, bottom};

		// Draws only the outline, with no fill and no antialiasing, with the apex at the top
		// centre.
		graphics.drawPolygon(xPoints, yPoints, 3);
	}

	private void arrowdiamond(int x, int y, double rot) {
		// Draws a diamond 8 pixels long and 8 pixels wide, with its tip at (x, y), then fills it.
		int xPoints[] = {x, x - 4, x - 8, x - 4, x};
		int yPoints[] = {y, y + 4, y, y - 4, y};
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 5);
		graphics.fillPolygon(xPoints, yPoints, 5);
		// Undoes the rotation so later drawing is not turned.
		graphics.rotate(-rot, x, y);
	}
	
	private void arrowoval(int x, int y, double rot) {
		updateDrawColor();
		// Adds π/4 to the rotation before drawing the 5×5 dot, and removes it again afterwards.
		graphics.rotate(rot + 0.78539816339744830961566084581988, x, y);
		graphics.drawOval(x - 5, y, 5, 5);
		graphics.fillOval(x - 5, y, 5, 5);
		graphics.rotate(-rot - 0.78539816339744830961566084581988, x, y);
	}
	
	private void arrowblock(int x, int y, double rot) {
		int xPoints[] = {x, x - 8, x - 8, x};
		int yPoints[] = {y, y + 4, y - 4, y};
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 4);
		graphics.fillPolygon(xPoints, yPoints, 4);
		graphics.rotate(-rot, x, y);
	}
	
	private void arrowopen(int x, int y, double rot) {
		// The path runs out and back along each barb, so the outline forms an open V, and it is
		// not filled.
		int xPoints[] = {x, x - 8, x, x - 8, x};
		int yPoints[] = {y, y + 4, y, y - 4, y};
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 5);
		graphics.rotate(-rot, x, y);
	}

	private void arrowclassic(int x, int y, double rot) {
		// The notch at x - 4 gives the filled arrowhead its swept-back base.
		int xPoints[] = {x, x - 8, x - 4, x - 8, x};
		int yPoints[] = {y, y + 4, y, y - 4, y};
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 5);
		graphics.fillPolygon(xPoints, yPoints, 5);
		graphics.rotate(-rot, x, y);
	}
	
	/**
	 * Axis-aligned cases return exactly 0, π/2, π or 3π/2, which line() relies on. Other results
	 * lie between -π/2 and 3π/2; for example, (0,0) to (-1,1) gives atan(-1) + π = 3π/4. A
	 * zero-length line returns 0.
	 */
	private double getAngle(Point start, Point end) {
		double fsx = start.getX();
		double fsy = start.getY();
		double fex = end.getX();
		double fey = end.getY();

		double xside = fex - fsx;
		double yside = fey - fsy;
		
		if (xside == 0) {
			if (yside > 0)
				return Math.PI / 2;
			else if (yside < 0)
				return Math.PI * 3 / 2;
			else 
				return 0;
		}
		if (yside == 0) {
			if (xside > 0)
				return 0;
			else 
				return Math.PI;
		}
		
		if(xside > 0)
			return Math.atan(yside / xside);
		else
			return Math.atan(yside / xside) + Math.PI;
	}
	
	private void updateFillColor() {
	    graphics.setColor(new Color(brush.getColor()));
	}
	
	private void updateDrawColor() {
	    graphics.setColor(new Color(pen.getColor()));		
	}
	
	public void close() {	
		try {
			// A stream target is written without being closed here; a file target must already
			// exist and gets its own buffered stream, which is closed even if writing fails.
			if (os == null && out == null) {
				throw new RuntimeException(
						"初始化ImageCanvas时出错，必须传入流或者文件!");
			} else if (os != null && out == null) {
				ImageIO.write(bi, this.getFormatString(format), os);
	
			} else if (out != null && os == null) {
				if (out.exists()) {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(out));
					try{
						ImageIO.write(bi, this.getFormatString(format), bos);
					}finally{
						bos.close();
					}
	
				} else {
					throw new RuntimeException("绘制图形到临时文件时，临时文件不存在!");
				}
	
			} else {
				throw new RuntimeException(
						"初始化ImageCanvas时出错，不能同时传入一个流和一个文件!");
			}
	
		} catch (IOException e) {
			throw new RuntimeException("无法写入图片");
		}
	}
}
