/*
 * Draws diagram primitives onto an in-memory translucent image through Java2D and encodes the
 * result to a stream or an existing file. The primitives are lines and polylines with arrow heads,
 * rectangles, rounded rectangles, ellipses, diamonds, triangles, embedded pictures, plain text and
 * rich text. A caller constructs the canvas with a destination and a format, calls init with the
 * canvas size to create the image and its Graphics2D, issues drawing calls, then calls close to
 * write the image out. Each drawing call reads the current colour, width, dash style and arrow
 * types from the pen and brush, and all of them paint through one shared graphics object whose
 * colour, stroke and antialias hint they change as they go. Text and rich text are first rendered
 * into separate transparent images, PNG-encoded and composited back through the same drawImage
 * path that pictures use.
 */
package com.mellavex.util.canvas.impl.imageimpl;

import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.canvas.impl.CommonCanvas;
import com.mellavex.util.canvas.impl.DefaultBrush;
import com.mellavex.util.canvas.impl.DefaultPen;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.rtf.convert.RtfToImage;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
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

public class ImageCanvas extends CommonCanvas {

	public static final int FORMATE_PNG = 0;//图片格式：png

	public static final int FORMATE_JPG = 1;//图片格式：jpg

	public static final int FORMATE_BMP = 2;//图片格式：bmp

	/**
	 * Destination stream, set only by the stream constructors; close writes the encoded image into
	 * it when out is null and does not close it, so closing it stays with the caller.
	 */
	private OutputStream os = null;

	/**
	 * Destination file, set only by the File constructor; close requires the file to exist already
	 * and then overwrites its contents.
	 */
	private File out = null;

	private Graphics2D graphics = null;

	/**
	 * One of the FORMATE_ constants, not checked when stored; close passes it to getFormatString,
	 * which throws for any other value, and toOutputImage uses it to decide whether transparency
	 * is flattened.
	 */
	private int format;

	/**
	 * The translucent image every drawing call paints into and close encodes; null until init
	 * runs.
	 */
	private BufferedImage bi = null;

	/**
	 * Taken from the inherited getters when the object is built and held as the default
	 * implementations; their colour, width, dash style and arrow settings are re-read on each
	 * drawing call, so changes made between calls apply to the next shape.
	 */
	private DefaultPen pen = (DefaultPen) getPen();

	private DefaultBrush brush = (DefaultBrush) getBrush();

	/**
	 * Set only through the four-argument constructor; when it is false, line first passes its two
	 * points through handlePoint.
	 */
	private boolean iscanvas = false;//为true时画线前不处理坐标

	/**
	 * 设置画笔（线条颜色、粗细、虚实样式）
	 */
	private void setStroke() {
		// Setting the colour here as well as the stroke means every method that starts with
		// setStroke draws in the pen colour unless it changes the colour afterwards.
		graphics.setColor(new Color(pen.getColor()));
		BasicStroke bs = null;
		double strokewidth = pen.getWidth();
		// Dash style 0 gives a solid stroke with BasicStroke defaults; every other style uses a
		// dash pattern scaled to the pen width, with square caps, miter joins and a miter limit of
		// 1.
		if (pen.getDashstyle() == 0) {
			bs = new BasicStroke((float) strokewidth);
		} else {
			float[] dash = getDashArray();
			bs = new BasicStroke((float) strokewidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		}
		graphics.setStroke(bs);
	}

	/**
	 * 获取线条的虚实样式
	 */
	private float[] getDashArray() {
		// Dash and gap lengths grow with the pen width: a width of 2.5 truncates to 2, so time is
		// 3 and style 1 yields 6-pixel dashes with 6-pixel gaps, style 2 yields 1-pixel dots
		// spaced 6 apart, and styles 3 and 4 put one or two dots between the dashes.
		int time = (int) pen.getWidth() + 1;
		switch (pen.getDashstyle()) {
		case 0:
			return new float[] {};
		case 1:
			return new float[] { time * 2, time * 2 };
		case 2:
			return new float[] { 1, time * 2 };
		case 3:
			return new float[] { time * 2, time * 2, 1, time * 2 };
		case 4:
			return new float[] { time * 2, time * 2, 1, time * 2, 1, time * 2 };
		}
		return null;
	}

	/**
	 * 通过format值获取对应的图片格式的string
	 *
	 * @param format
	 * @return
	 */
	private String getFormatString(int format) {
		// Maps the format constant to the ImageIO format name used by close; any other value
		// raises a RuntimeException with a localized message, so an unsupported format given to a
		// constructor only fails when the image is written.
		switch (format) {
		case FORMATE_PNG:
			return "png";
		case FORMATE_JPG:
			return "jpg";
		case FORMATE_BMP:
			return "bmp";
		default:
			throw new RuntimeException(
					I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp1",
							"不支持的图片类型：{0}",
							new Integer(format)));
		}
	}

	/**
	 * @param os
	 *            输出流
	 * @param size
	 *            图片尺寸
	 * @param format
	 *            一个常量，指定图形格式： 取值: FORMATE_PNG FORMATE_JPG FORMATE_BMP
	 */
	public ImageCanvas(OutputStream os, Rect size, int format)
			throws IOException {
		// Only records the destination and format; the image and its graphics are created later by
		// init.
		this.format = format;
		this.os = os;
	}

	/**
	 * @param out
	 *            临时文件
	 * @param format
	 *            一个常量，指定图形格式： 取值：FORMATE_PNG FORMATE_JPG FORMATE_BMP
	 */
	public ImageCanvas(File out, int format) throws IOException {
		this.out = out;
		this.format = format;
	}

	/**
	 * @param bos
	 *            输出的字节流，能够直接转换为图片文件；
	 * @param size
	 *            图片的大小
	 * @param formatePng
	 *            图片的类型
	 * @param iscanvas
	 *            true:画线前不处理坐标
	 */
	public ImageCanvas(ByteArrayOutputStream bos, Rect size, int formatePng,
			boolean iscanvas) throws IOException {
		// Delegates to the stream constructor, so the byte stream becomes os and close writes the
		// encoded image into it.
		this(bos, size, formatePng);
		this.iscanvas = iscanvas;
	}

	/**
	 * 初始化Graphics2D画笔
	 */
	public void init(Rect size) throws IOException {
		// Sizes include both edges, so left 0 and right 99 give a width of 100 pixels. init must
		// run before any drawing method, close or getGraphics, because bi and graphics stay null
		// until here; it ends with setStroke so the graphics starts out with the pen's colour and
		// stroke.
		int width = size.getRight() - size.getLeft() + 1;
		int height = size.getBottom() - size.getTop() + 1;
		/**
		 * 创建一个 bufferImage,跟正式的Image极其相似，它有自己的方法，然后我们在此bufferImage 上进行绘图，然后转换为
		 * OutputStream or file。
		 */
		bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		graphics = bi.createGraphics();
		/**
		 * 在这里再创建一个适合屏幕的半透明图片，然后我们将用它进行绘图
		 */
		bi = graphics.getDeviceConfiguration().createCompatibleImage(width,
				height, Transparency.TRANSLUCENT);
		/**
		 * 创建完毕，然后释放第一个图片的Graphics2D.
		 */
		graphics.dispose();

		/**
		 * 在新图片上重新创建Graphics2D.
		 */
		graphics = bi.createGraphics();
		// 初始化绘图颜色
		graphics.setColor(new Color(1));
		// 初始化线条的样式
		setStroke();
	}

	/**************************************************************************************
	 * 打开或关闭画布的抗锯齿
	 *
	 * @param antialias
	 *            boolean,是否需要设置抗锯齿
	 **************************************************************************************/
	private void setAntiAlias(boolean antialias) {
		// The hint stays on the shared graphics until it is switched off, which is why renderline,
		// diamond, ellipse and roundrect each turn it off again before returning.
		if (antialias == true) {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		} else {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}

	/**************************************************************************************
	 * 在画布上画线
	 *
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 **************************************************************************************/
	public void line(Point start, Point end) {
		if (!iscanvas) {
			Point[] pts = { start, end };
			handlePoint(pts);
		}
		renderline(start, end);
	}

	/**
	 * 绘制一条线段及其两端的箭头
	 */
	private void renderline(Point start, Point end) {
		int startx = start.getX();
		int starty = start.getY();
		int endx = end.getX();
		int endy = end.getY();
		setStroke();
		// getAngle returns exactly 0, π/2, π or 3π/2 for axis-aligned lines, so these exact
		// comparisons keep those lines aliased and crisp while any slanted line is antialiased.
		double rot = getAngle(start, end);//线倾斜的角度
		/**
		 * 要启动抗锯齿的条件，线条不可以是水平的或垂直的
		 */
		if (rot != 0 && rot != Math.PI / 2 && rot != Math.PI
				&& rot != 3 * Math.PI / 2) {
			setAntiAlias(true);
		}
		graphics.setColor(new Color(pen.getColor()));
		Line2D line = new Line2D.Float(startx, starty, endx, endy);
		// The arrows are drawn after the line so they cover its ends; both use the line's angle,
		// and drawArrow turns the head arrow by half a circle so each arrow points outward from
		// its own end.
		graphics.draw(line);
		/**
		 * 绘制头部和尾部的箭头，有5种类型： arrowblock arrowopen arrowclassic arrowdiamond arrowoval
		 */
		drawArrow(pen.getHeadarrow(), start, rot, true);
		drawArrow(pen.getTailarrow(), end, rot, false);
		//将抗锯齿关闭
		setAntiAlias(false);
	}

	/**
	 * 画多条连接线
	 */
	public void polyline(Point[] points) {
		// Needs at least two points. The first segment keeps the head arrow but no tail, middle
		// segments carry no arrows, and the last segment gets the saved tail arrow back: with four
		// points the segments are 0-1, then 1-2 from the loop, then 2-3.
		int length = points.length;
		// The tail arrow type is saved because it is cleared for every segment except the final
		// one.
		int tailarrow = pen.getTailarrow();//得到尾部箭头的类型
		// 设置线条的颜色
		graphics.setColor(new Color(pen.getColor()));
		// 此时不绘制尾部的箭头
		pen.setTailarrow(0);
		// 在这里设置线条的粗细等，然后画线
		setStroke();
		Point start = points[0];
		Point end = points[1];
		renderline(start, end);
		//将pen的startcap和endcap设置为LINECAP_FLAT，因为线条全部都是线段了，所以每个线段都应该是flat的。
		pen.SetLineCap(BasicStroke.CAP_BUTT, BasicStroke.CAP_BUTT);
		// 中间各段不用再画箭头，所以将头部箭头设置成ARROW_EMPTY
		pen.setHeadarrow(0);
		// The loop stops before length - 2 because the last segment is drawn separately with the
		// tail arrow; with three points the loop draws nothing.
		for (int i = 1; i < length - 2; i++) {
			renderline(points[i], points[i + 1]);
		}
		// 最后画一个尾部箭头的线段
		pen.setTailarrow(tailarrow);
		setStroke();
		Point start1 = points[length - 2];
		Point end1 = points[length - 1];
		renderline(start1, end1);
	}

	/**
	 * brokenline方法就是绘制折线的，采用多段线的绘制就可以
	 */
	public void brokenline(Point[] points) throws IOException {
		// Rendered exactly as polyline, including its arrow handling.
		polyline(points);
	}

	/**
	 * 逐点重设坐标（坐标值保持不变）
	 */
	private void handlePoint(Point[] points) {
		for (int i = 0; i < points.length; i++) {
			Point pt = points[i];
			pt.setX(pt.getX());
			pt.setY(pt.getY());
		}
	}

	/**
	 * 绘制箭头的方法
	 *
	 * @param type
	 *            箭头的类型
	 * @param point
	 *            箭头位置的终点
	 * @param rot
	 *            此线条的角度
	 * @param ishead
	 *            箭头为头部还是尾部
	 */
	private void drawArrow(int type, Point point, double rot, boolean ishead) {
		int x = point.getX();
		int y = point.getY();
		// Arrow shapes point along the line's direction, so a head arrow on the start point is
		// turned by π to face away from the rest of the line.
		if (ishead == true)
			rot = rot + Math.PI;
		// Types 1 to 5 select block, open, classic, diamond and oval shapes; 0 or any other value
		// draws no arrow.
		switch (type) {
		case 1:
			arrowblock(x, y, rot);
			break;
		case 2:
			arrowopen(x, y, rot);
			break;
		case 3:
			arrowclassic(x, y, rot);
			break;
		case 4:
			arrowdiamond(x, y, rot);
			break;
		case 5:
			arrowoval(x, y, rot);
			break;
		default:
			break;
		}
	}

	/**************************************************************************************
	 * 在画布上画一个菱形。 绘制方式为，画一个空心菱形，然后将中间用画笔 (brush的属性)填充。
	 *
	 * @param rect
	 *            菱形框（菱形的外接矩形）
	 **************************************************************************************/
	public void diamond(Rect rect) {
		// The vertices are the left middle, top centre, right middle and bottom centre of the box,
		// using integer halves: a width of 9 puts the centre at left + 4.
		setStroke();
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		int height = bottom - top;
		int width = right - left;
		int[] xPoints = { left, left + width / 2, right, left + width / 2 };
		int[] yPoints = { top + height / 2, top, top + height / 2, bottom };
		/**
		 * 只有水平或者垂直的线条在创建中才能不启动反锯齿，其它的只要是非整数坐标，就要采用反锯齿，否则绘图将及其不精确
		 */
		setAntiAlias(true);
		// The fill is skipped only when the brush colour equals the sentinel compared below.
		// Otherwise the fill polygon is inset by half the pen width (a width of 3 gives floor(1.5)
		// = 1) and painted first, so the outline drawn afterwards covers its edge.
		int bgcolor = brush.getColor();
		// 536870911 表示透明，不填充
		if (bgcolor != 536870911) {
			int linewidth = (int) Math.floor(pen.getWidth() / 2);
			int[] xfill = { left + linewidth, left + width / 2,
					right - linewidth, left + width / 2 };
			int[] yfill = { top + height / 2, top + linewidth,
					top + height / 2, bottom - linewidth };
			graphics.setColor(new Color(brush.getColor()));
			graphics.fillPolygon(xfill, yfill, xfill.length);
		}
		// The outline goes on after the fill so the pen colour ends up on top of the fill's
		// border.
		graphics.setColor(new Color(pen.getColor()));
		graphics.drawPolygon(xPoints, yPoints, xPoints.length);
		/**
		 * 将抗锯齿绘图效果关闭。
		 */
		setAntiAlias(false);
	}

	/**************************************************************************************
	 * 在画布上画一个菱形，并且添加一个可换行的、可上下左右拉伸的富文本。 绘制方式为，画一个空心菱形，然后将中间用画笔
	 * (brush的属性)填充。
	 *
	 * @param rect
	 *            菱形框（菱形的外接矩形）
	 * @param textrect
	 *            富文本所占的面积，它必须被外接矩形rect包围，而且它的左右两条边和上下两条边都分别平行。当rect改变的时候，
	 *            文本跟着变，但是相对长宽不变
	 * @param richtext
	 *            富文本内容
	 * @param valignment
	 *            垂直方向的对齐方式 可选值为 Richtext.VALIGN_TOP 上对齐 Richtext.VALIGN_MIDDLE
	 *            中对齐 Richtext.VALIGN_BOTTOM 下对齐
	 **************************************************************************************/
	public void diamond(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException {
		/**
		 * 第一步：先画菱形
		 */
		diamond(rect);
		/**
		 * 第二步，画richtext， 首先要取得一个richtext所占的实际绘图框。
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		/**
		 * 调用其它的画方法进行处理。 要进行画图，其实质就是将Drawtext coord的数据转换为Rect coord的数据。
		 * 根据各个图形所在的相对比例进行缩放。
		 */
		richtext(gloabe_richtext_rect, richtext, valignment);
	}

	/**************************************************************************************
	 * 画一个菱形并且加入一个文本，文本可根据菱形的大小来进行拉伸。而且文本可以进行水平和垂直的方向对齐。 绘制方式为，画一个空心菱形，然后将中间用画笔
	 * (brush的属性)填充。
	 *
	 * @param rect
	 *            菱形框（菱形的外接矩形）
	 * @param textrect
	 *            菱形文本所占的面积
	 * @param text
	 *            文本内容
	 * @param halignment
	 *            水平对齐方式
	 * @param valignment
	 *            垂直对齐方式
	 * @param textdraw
	 *            字体样式，包括字体、字体大小、字体样式、颜色等
	 **************************************************************************************/
	public void diamond(Rect rect, Rect textrect, String text, int halignment,
			int valignment, TextDraw textdraw) {
		/**
		 * 先画菱形
		 */
		diamond(rect);
		/**
		 * 然后画一个可伸缩的文本
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		// The shape is painted before the text so the text lands on top; the box given to text
		// comes from getOutsideTextRect, called with both the shape box and textrect.
		text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
	}

	/**************************************************************************************
	 * 在画布上画椭圆。 绘制方式为，画一个空心椭圆，然后将中间用画笔(brush的属性)填充。
	 *
	 * @param rect
	 *            椭圆的外接矩形
	 **************************************************************************************/
	public void ellipse(Rect rect) {
		// 设置线条
		setStroke();
		// The fill oval is inset by half the pen width on every side: a box from 0 to 100 with a
		// pen of width 4 is filled at 2, 2 with size 96 by 96, while the outline uses the full 100
		// by 100.
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		setAntiAlias(true);
		// 填充椭圆内部，536870911 表示透明，不填充
		int bgcolor = brush.getColor();
		if (bgcolor != 536870911) {
			updateFillColor();
			int linewidth = (int) Math.floor(pen.getWidth() / 2);
			graphics.fillOval(left + linewidth, top + linewidth, right - left
					- linewidth * 2, bottom - top - linewidth * 2);
		}
		updateDrawColor();
		graphics.drawOval(left, top, right - left, bottom - top);
		setAntiAlias(false);
	}

	/**************************************************************************************
	 * 在画布上画一个椭圆，并且添加一个可换行的、可上下左右拉伸的富文本。 绘制方式为，画一个空心椭圆，然后将中间用画笔
	 * (brush的属性)填充。
	 *
	 * @param rect
	 *            椭圆的外接矩形
	 * @param textrect
	 *            富文本所占的面积，它必须被外接矩形rect包围，而且它的左右两条边和上下两条边都分别平行。当rect改变的时候，
	 *            文本跟着变，但是相对长宽不变
	 * @param richtext
	 *            富文本内容
	 * @param valignment
	 *            垂直方向的对齐方式 可选值为 Richtext.VALIGN_TOP 上对齐 Richtext.VALIGN_MIDDLE
	 *            中对齐 Richtext.VALIGN_BOTTOM 下对齐
	 **************************************************************************************/
	public void ellipse(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException {
		/**
		 * 第一步：先画椭圆
		 */
		ellipse(rect);
		/**
		 * 第二步，画richtext， 首先要取得一个richtext所占的实际绘图框。
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		/**
		 * 调用其它的画方法进行处理。 要进行画图，其实质就是将Drawtext coord的数据转换为Rect coord的数据。
		 * 根据各个图形所在的相对比例进行缩放。
		 */
		richtext(gloabe_richtext_rect, richtext, valignment);
	}

	/**************************************************************************************
	 * 画一个椭圆并且加入一个文本，文本可根据椭圆的大小来进行拉伸。而且文本可以进行水平和垂直的方向对齐。 绘制方式为，画一个空心椭圆，然后将中间用画笔
	 * (brush的属性)填充。
	 *
	 * @param rect
	 *            椭圆的外接矩形
	 * @param textrect
	 *            文本所占的面积
	 * @param text
	 *            文本内容
	 * @param halignment
	 *            水平对齐方式
	 * @param valignment
	 *            垂直对齐方式
	 * @param textdraw
	 *            字体样式，包括字体、字体大小、字体样式、颜色等
	 **************************************************************************************/
	public void ellipse(Rect rect, Rect textrect, String text, int halignment,
			int valignment, TextDraw textdraw) {
		/**
		 * 先画椭圆
		 */
		ellipse(rect);
		/**
		 * 然后画一个可伸缩的文本
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
	}

	/**************************************************************************************
	 * 在画布上画图元
	 *
	 * @param rect
	 *            图片的定位框
	 * @param format
	 *            图片格式，比如“gif" "bmp"
	 * @param strech
	 *            会否进行拉伸
	 * @param data
	 *            为byte[]类型的数据。图片的字节数组。
	 **************************************************************************************/
	public void image(Rect rect, String format, boolean strech, Object data) {
		// data is cast to byte[], so only a byte array is accepted; the decoded picture is scaled
		// to fill a box whose width and height are right - left and bottom - top.
		setStroke();
		// 绘制一个图片
		int left = rect.getLeft();
		int top = rect.getTop();
		int width = rect.getRight() - left;
		int height = rect.getBottom() - top;
		drawImage(left, top, width, height, (byte[]) data);
	}

	/**
	 * 绘制字节数组
	 *
	 * @param left
	 *            图片左上角的X坐标
	 * @param top
	 *            图片左上角的Y坐标
	 * @param width
	 *            图片宽
	 * @param height
	 *            图片高
	 * @param data
	 *            图片的字节数组
	 */
	private void drawImage(int left, int top, int width, int height,
			byte[] data) {
		// ImageIO picks the decoder from the bytes themselves. The SRC_OVER composite at full
		// alpha stays set on the shared graphics after this call, so the transparent pixels of a
		// picture, such as the text images built below, let earlier drawing show through.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		try {
			try {
				BufferedImage bi = javax.imageio.ImageIO.read(bais);

				//设置画笔的混合模式，采用来自画笔的颜色和画布上的颜色相重叠
				graphics.setComposite(
						AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
								(float) 1.0));
				// 插入图片
				graphics.drawImage(bi, left, top, width, height, null);
			} catch (IOException e) {
				// A decode failure is rethrown unchecked with only a fixed message.
				throw new RuntimeException("ImageCanvas:image()");
			}
		} finally {
			try {
				bais.close();
			} catch (IOException e) {
				throw new RuntimeException("ImageCanvas:image()");
			}
		}
	}

	/**************************************************************************************
	 * 在画布上画矩形
	 *
	 * @param rect
	 *            矩形的边框
	 **************************************************************************************/
	public void rectangle(Rect rect) {
		// 设置线条
		setStroke();
		// Unlike the other filled shapes, the rectangle does not switch antialiasing on, so it is
		// drawn with whatever hint the graphics currently holds.
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();

		// 创建一个矩形，它的所有点都在画笔的中心位置，而我们要的是使点全部位于画笔的边框。
		Rectangle2D rectangle = new Rectangle2D.Float(left, top,
				right - left, bottom - top);
		int bgcolor = brush.getColor();
		// 536870911 表示透明，不填充
		if (bgcolor != 536870911) {
			updateFillColor();
			// The inset is applied on both sides: a pen of width 4 gives 2, so the fill is 4
			// pixels narrower and shorter than right - left.
			int linewidth = (int) Math.floor(pen.getWidth() / 2);
			graphics.fillRect(left + linewidth, top + linewidth, right - left
					- linewidth * 2, bottom - top - linewidth * 2);
		}
		updateDrawColor();
		// The outline is drawn as a Rectangle2D through the current stroke, so the pen's width and
		// dash pattern apply, and it comes after the fill so it covers the fill's edge.
		graphics.draw(rectangle);
	}

	/**************************************************************************************
	 * 在画布上画矩形，并且加入一个可换行的、可上下左右拉伸的富文本。
	 *
	 * @param rect
	 *            矩形的边框
	 * @param textrect
	 *            矩形文本所占的面积，它必须被外接矩形rect包围，而且它的左右两条边和上下两条边都分别平行
	 * @param richtext
	 *            富文本内容
	 * @param valignment
	 *            垂直对齐方式 可选值为 Richtext.VALIGN_TOP 上对齐 Richtext.VALIGN_MIDDLE
	 *            中对齐 Richtext.VALIGN_BOTTOM 下对齐
	 **************************************************************************************/
	public void rectangle(Rect rect, Rect textrect, String richtext,
			int valignment) throws IOException {
		/**
		 * 画矩形
		 */
		rectangle(rect);
		/**
		 * 画富文本
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		richtext(gloabe_richtext_rect, richtext, valignment);
	}

	/**************************************************************************************
	 * 画一个矩形并且加入一个文本。文本可根据矩形的大小来进行拉伸。而且文本可以进行水平和垂直的方向对齐。
	 *
	 * @param rect
	 *            矩形的边框
	 * @param textrect
	 *            文本所占的面积
	 * @param text
	 *            文本内容
	 * @param halignment
	 *            水平对齐方式
	 * @param valignment
	 *            垂直对齐方式
	 * @param textdraw
	 *            字体样式，包括字体、字体大小、字体样式、颜色等
	 **************************************************************************************/
	public void rectangle(Rect rect, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw) {
		/**
		 * 先画矩形
		 */
		rectangle(rect);
		/**
		 * 然后画一个可伸缩的文本
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
	}

	/**************************************************************************************
	 * 在画布上画圆角矩形，类似于java.awt.Graphics2D的原型 void
	 * ：drawRoundRect(int x,int y,int width,int height,int arcWidth,int
	 * arcHeight) x 和 y 指定矩形的左上角 然后通过参数 width 和 height 指定两个方向长度。最 后，指定参数 arcWidth，
	 * arcHeight, 会描述弧形，并且说明倒角的度数。 arcWidth 代表弧形的横向直径，arcHeight 代表弧形的纵 向直径。
	 *
	 * @param rect
	 *            圆角矩形的边框
	 * @param r
	 *            半径
	 **************************************************************************************/
	public void roundrect(Rect rect, int r) {
		// r is passed as both the arc width and the arc height, which Graphics2D treats as the
		// diameters of the corner arcs; the inset fill uses the same arcs.
		setStroke();
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		// 准备，设置抗锯齿
		setAntiAlias(true);
		// 用半径参数绘制圆角矩形，536870911 表示透明，不填充
		int bgcolor = brush.getColor();
		if (bgcolor != 536870911) {
			updateFillColor();
			// 将里面的区域进行填充
			// 算上线条的粗细
			int linewidth = (int) Math.floor(pen.getWidth() / 2);
			graphics.fillRoundRect(left + linewidth, top + linewidth, right
					- left - linewidth * 2, bottom - top - linewidth * 2, r, r);
		}
		updateDrawColor();
		graphics.drawRoundRect(left, top, right - left, bottom - top, r, r);
		setAntiAlias(false);
	}

	/**************************************************************************************
	 * 在画布上一个圆角矩形，并且加入一个可换行的、可上下左右拉伸的富文本。
	 *
	 * @param rect
	 *            圆角矩形的边框
	 *
	 * @param r
	 *            半径
	 * @param textrect
	 *            矩形文本所占的面积，它必须被外接矩形rect包围，而且它的左右两条边和上下两条边都分别平行
	 * @param richtext
	 *            富文本内容
	 * @param valignment
	 *            垂直对齐方式 可选值为 Richtext.VALIGN_TOP 上对齐 Richtext.VALIGN_MIDDLE
	 *            中对齐 Richtext.VALIGN_BOTTOM 下对齐
	 **************************************************************************************/
	public void roundrect(Rect rect, int r, Rect textrect, String richtext,
			int valignment) throws IOException {
		/**
		 * 第一步，画圆角矩形
		 */
		roundrect(rect, r);
		/**
		 * 第二步，画文本。
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		richtext(gloabe_richtext_rect, richtext, valignment);
	}

	/**************************************************************************************
	 * 画一个圆角矩形并且加入一个文本，文本可根据圆角矩形的大小来进行拉伸。而且文本可以进行水平和垂直的方向对齐。
	 *
	 * @param rect
	 *            圆角矩形的边框
	 * @param r
	 *            半径
	 * @param textrect
	 *            文本所占的面积
	 * @param text
	 *            文本内容
	 * @param halignment
	 *            水平对齐方式
	 * @param valignment
	 *            垂直对齐方式
	 * @param textdraw
	 *            字体样式，包括字体、字体大小、字体样式、颜色等
	 **************************************************************************************/
	public void roundrect(Rect rect, int r, Rect textrect, String text,
			int halignment, int valignment, TextDraw textdraw) {
		/**
		 * 先画矩形
		 */
		roundrect(rect, r);
		/**
		 * 然后画一个可伸缩的文本
		 */
		Rect gloabe_richtext_rect = getOutsideTextRect(rect, textrect);
		text(gloabe_richtext_rect, text, halignment, valignment, textdraw);
	}

	/**************************************************************************************
	 * 在画布上画文本。文本可根据图形的拉伸而进行放大缩小
	 *
	 * @param rect
	 *            文本的 放置框
	 * @param text
	 *            文本内容
	 * @param halignment
	 *            水平对齐方式 0:左 1:中 2:右
	 * @param valignment
	 *            垂直对齐方式 0:上 1:中 2:下
	 * @param textdraw
	 *            操作TextDraw对象，来设置文本的配置信息
	 **************************************************************************************/
	public void text(Rect rect, String text, int halignment, int valignment,
			TextDraw textdraw) {
		// Text is laid out on a transparent image the size of the box, encoded as PNG and
		// composited back through drawImage, so the box's width and height must both be positive
		// for that BufferedImage to be created.
		int left = rect.getLeft();
		int top = rect.getTop();
		int width = rect.getRight() - left;
		int height = rect.getBottom() - top;
		/**
		 * 第一步：先画一个bufferedImage字体，注意透明性
		 */
		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		/**
		 * 得到graphics继续处理
		 */
		Graphics2D g2d = (Graphics2D) bi.getGraphics();
		// The wrapped block is measured first so the vertical start can be chosen: with a box
		// height of 100 and a text height of 40, middle alignment starts at 100 / 2 - 40 / 2 = 30,
		// bottom alignment at 60 and top alignment at 0.
		int theight = getTextHeight(rect, text, textdraw);
		int y = 0;
		switch (valignment) {
		case 0:
			break;
		case 1:
			//居中对齐
			y = height / 2 - theight / 2;
			break;
		case 2:
			y = height - theight;
			break;
		default:
			throw new RuntimeException(
					I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp2",
							"不支持的竖直对齐方式：{0}",
							new Integer(valignment)));
		}
		int textlength = text.length();
		/**
		 * AttributedString 是可以根据attribute进行修改样式的
		 */
		AttributedString attribString = new AttributedString(text);
		// 设置字体样式
		String fontname = textdraw.getFontName();
		// Point sizes become pixel sizes at 96 dpi using integer arithmetic before rounding: 12
		// gives 1152 / 72 = 16, while 10 gives 960 / 72 = 13 with the fraction already dropped, so
		// Math.round changes nothing.
		int fontsize = textdraw.getFontSize();
		int fontstyle = Font.PLAIN;
		if (textdraw.isBold())
			fontstyle |= Font.BOLD;
		if (textdraw.isItalic())
			fontstyle |= Font.ITALIC;
		// Graphics2D graphics按照96dpi来得到的
		Font font = new Font(fontname, fontstyle, Math.round(fontsize * 96 / 72));
		//设置下划线
		if (textdraw.isUnderline()) {
			attribString.addAttribute(TextAttribute.UNDERLINE,
					TextAttribute.UNDERLINE_ON, 0, textlength);
		}
		//设置删除线
		if (textdraw.isStroke()) {
			attribString.addAttribute(TextAttribute.STRIKETHROUGH,
					TextAttribute.STRIKETHROUGH_ON, 0, textlength);
		}
		// The same font, underline and strikethrough are applied as in getTextHeight, so the drawn
		// lines wrap at the same places as the measured ones; only the foreground colour is added
		// here.
		attribString.addAttribute(TextAttribute.FONT, font, 0, textlength);
		int color = textdraw.getFontColor();
		attribString.addAttribute(TextAttribute.FOREGROUND,
				new Color(color), 0, textlength);
		AttributedCharacterIterator attribCharIterator = attribString
				.getIterator();
		// A render context with no transform, no antialiasing and no fractional metrics;
		// getTextHeight uses the same one so both passes measure alike.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		//TextLayout 用来绘制字体，使用布局的方法可以实现居中、上下两端对齐
		/**
		 * 利用LineBreakMeasurer进行断行
		 */
		LineBreakMeasurer lbm = new LineBreakMeasurer(attribCharIterator, frc);
		int x = 0;
		float wrappingWidth = width;
		float leading = 0;
		// Each pass takes the next line that fits the box width and moves y down to that line's
		// baseline before drawing. The step is (ascent + the previous line's leading) × 1.2, so
		// the first line drops by 1.2 times its ascent. Because y is an int, the compound
		// assignment truncates the running total each time.
		while (lbm.getPosition() < text.length()) {
			TextLayout layout = lbm.nextLayout(wrappingWidth);
			// 行高取Ascent加上一行的leading
			float fontheight = layout.getAscent() + leading;
			leading = layout.getLeading();
			// 行距按1.2倍计算
			y += fontheight * 1.2;
			//水平对齐处理
			switch (halignment) {
			// The offset is computed per line from that line's advance: in a box 200 wide, a line
			// with advance 80 starts at 60 when centred and at 120 when right-aligned. An unknown
			// value throws when the first line is laid out.
			case 0:
				x = 0;
				break;
			case 1:
				x = (int) (width / 2 - layout.getAdvance() / 2);
				break;
			case 2:
				x = (int) (width - layout.getAdvance());
				break;
			default:
				throw new RuntimeException(
						I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp3",
								"不支持的水平对齐方式:{0}",
								new Integer(halignment)));
			}
			layout.draw(g2d, x, y);
		}
		/**
		 * 将绘制的字体转换为输出的元件流
		 */
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// The text image is always encoded as PNG because PNG keeps the alpha channel that lets
		// the shape underneath show through.
		try {
			javax.imageio.ImageIO.write(bi, "png", image);
			// 将image写给数据图，当作数据图输出
			drawImage(left, top, width, height, image.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(
					I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp4",
							"绘制普通文本失败：{0}",
							e));
		} finally {
			try {
				image.close();
			} catch (IOException e) {
				throw new RuntimeException(
						I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp4",
								"绘制普通文本失败：{0}",
								e));
			}
		}
	}

	/**
	 * 根据文本，获取文本的高度用的
	 * @param rect
	 * @param text
	 * @param textdraw
	 * @return
	 */
	private int getTextHeight(Rect rect, String text,
			TextDraw textdraw) {
		// Sums, over the wrapped lines, ascent + (descent + 2 × leading) × 1.2, truncating the
		// total on each addition: one line with ascent 12, descent 4 and leading 1 gives 12 + 6 ×
		// 1.2 = 19.2, stored as 19. The text must be non-empty, since addAttribute rejects the
		// empty range 0 to 0 with an IllegalArgumentException.
		int textlength = text.length();
		AttributedString attribString = new AttributedString(text);
		//set font size
		int fontsize = textdraw.getFontSize();
		String fontname = textdraw.getFontName();
		int fontstyle = Font.PLAIN;
		if (textdraw.isBold())
			fontstyle |= Font.BOLD;
		if (textdraw.isItalic())
			fontstyle |= Font.ITALIC;
		// Graphics2D graphics按照96dpi来得到的
		Font font = new Font(fontname, fontstyle, Math.round(fontsize * 96 / 72));
		//设置下划线
		if (textdraw.isUnderline()) {
			attribString.addAttribute(TextAttribute.UNDERLINE,
					TextAttribute.UNDERLINE_ON, 0, textlength);
		}
		//设置删除线
		if (textdraw.isStroke()) {
			attribString.addAttribute(TextAttribute.STRIKETHROUGH,
					TextAttribute.STRIKETHROUGH_ON, 0, textlength);
		}
		attribString.addAttribute(TextAttribute.FONT, font, 0, textlength);
		AttributedCharacterIterator attribCharIterator = attribString
				.getIterator();
		FontRenderContext frc = new FontRenderContext(null, false, false);
		/**
		 * 利用LineBreakMeasurer进行断行
		 */
		LineBreakMeasurer lbm = new LineBreakMeasurer(attribCharIterator, frc);
		int y = 0;
		float wrappingWidth = rect.getRight() - rect.getLeft();
		while (lbm.getPosition() < text.length()) {
			TextLayout layout = lbm.nextLayout(wrappingWidth);
			float height = layout.getAscent()
					+ (layout.getDescent() + 2 * layout.getLeading()) * 1.2f;
			y += height;
		}
		return y;
	}

	/**************************************************************************************
	 * 在画布上画富文本
	 *
	 * @param rect
	 *            富文本的定位框
	 * @param richtext
	 *            富文本内容
	 * @param valignment
	 *            垂直对齐方式 Richtext.VALIGN_*
	 **************************************************************************************/
	public void richtext(Rect rect, String richtext, int valignment) {
		// 先画一个bufferedImage字体，注意它是透明的。
		// 然后将富文本输出到这个元件上。
		// 然后将这个bufferedImage字体转换为背景透明的图片。
		// 然后插入整个图片当中
		setStroke();
		int left = rect.getLeft();
		int top = rect.getTop();
		int width = rect.getRight() - left;
		int height = rect.getBottom() - top;
		// getBytes uses the platform's default charset, so the rich-text markup reaches the
		// converter encoded that way.
		byte[] buf = richtext.getBytes();//将各个字转换为字节流
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		try{
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			try {
				BufferedImage bi = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB);
				// The vertical alignment is set on the converter before convert renders the byte
				// stream into the transparent image; the result is then PNG-encoded and composited
				// back into the box, just like plain text.
				RtfToImage rti = RtfToImage.getInstance();
				// 设置对齐方式
				rti.setValignment(valignment);
				rti.convert(bis, bi);
				// 将image写给数据图，当作数据图输出
				javax.imageio.ImageIO.write(bi, "png", image);
				drawImage(left, top, width, height, image.toByteArray());
			} catch (IOException e) {
				throw new RuntimeException(
						I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp5",
								"无法绘制富文本：{0}",
								e));
			}
			finally{
				try {
					//关闭流
					image.close();
				} catch (IOException e) {
					throw new RuntimeException("ImageCanvas:richtext");
				}
			}
		}
		finally{
			// The outer finally closes the input stream whether or not rendering succeeded.
			try {
				bis.close();
			} catch (IOException e) {
				throw new RuntimeException("ImageCanvas:richtext");
			}
		}
	}

	/**************************************************************************************
	 * 在画布上画三角形
	 *
	 * @param rect
	 *            三角形的定位框
	 **************************************************************************************/
	public void drawTriangle(Rect rect) {
		// 设置线条
		setStroke();
		// Draws the outline only, in the colour and stroke loaded by setStroke, with no fill and
		// no change to antialiasing. The apex sits at the integer midpoint of the top edge: left 0
		// and right 9 give x = 4.
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();
		// 左下角，顶部中点，右下角
		int[] xPoints = { left, (left + right) / 2, right };
		int[] yPoints = { bottom, top, bottom };
		graphics.drawPolygon(xPoints, yPoints, 3);
	}

	/**************************************************************************************
	 * 箭头--菱形
	 *
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param rot
	 *            角度
	 **************************************************************************************/
	private void arrowdiamond(int x, int y, double rot) {
		/**
		 * 菱形箭头的四个顶点：右 下 左 上
		 */
		int[] xPoints = { x, x - 4, x - 8, x - 4, x };
		// The shape is built pointing along +x, with its tip on (x, y) and its far corner 8 pixels
		// behind. Rotating the graphics about (x, y) by rot lines it up with the line, and the
		// matching negative rotation afterwards restores the transform for later drawing. It is
		// both outlined and filled in the pen colour.
		int[] yPoints = { y, y + 4, y, y - 4, y };
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 5);
		graphics.fillPolygon(xPoints, yPoints, 5);
		graphics.rotate(-rot, x, y);
	}

	/**************************************************************************************
	 * 箭头--椭圆
	 *
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param rot
	 *            所在线条角度
	 **************************************************************************************/
	private void arrowoval(int x, int y, double rot) {
		// A circle centred on the endpoint with a diameter of 6; the extra quarter turn does not
		// change how a circle looks, and the rotation is undone in the same way.
		updateDrawColor();
		/**
		 * 以(x,y)为中心画一个直径为6的实心圆，旋转时多转45度
		 */
		graphics.rotate(rot + Math.PI / 4, x, y);
		graphics.drawOval(x - 3, y - 3, 6, 6);
		graphics.fillOval(x - 3, y - 3, 6, 6);
		graphics.rotate(-rot - Math.PI / 4, x, y);
	}

	/**
	 * 箭头--Block
	 *
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param rot
	 *            所在线条角度
	 */
	private void arrowblock(int x, int y, double rot) {
		// A filled triangle with its tip on the endpoint and a base 8 pixels wide lying 8 pixels
		// behind it, rotated and restored like the diamond.
		int[] xPoints = { x, x - 8, x - 8, x };
		int[] yPoints = { y, y + 4, y - 4, y };
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 4);
		graphics.fillPolygon(xPoints, yPoints, 4);
		graphics.rotate(-rot, x, y);
	}

	/**
	 * 箭头--OPen
	 *
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param rot
	 *            所在线条角度
	 */
	private void arrowopen(int x, int y, double rot) {
		// Two strokes from the tip back to x - 8, y ± 4, outlined only, so the open arrow is never
		// filled.
		int[] xPoints = { x, x - 8, x, x - 8, x };
		int[] yPoints = { y, y + 4, y, y - 4, y };
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 5);
		graphics.rotate(-rot, x, y);
	}

	/**
	 * 箭头--Classic
	 *
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param rot
	 *            所在线条角度
	 */
	private void arrowclassic(int x, int y, double rot) {
		// Shaped like the block arrow but notched, since its outline returns to x - 4 on the
		// line's axis; it is outlined and filled.
		int[] xPoints = { x, x - 8, x - 4, x - 8, x };
		int[] yPoints = { y, y + 4, y, y - 4, y };
		updateDrawColor();
		graphics.rotate(rot, x, y);
		graphics.drawPolygon(xPoints, yPoints, 5);
		graphics.fillPolygon(xPoints, yPoints, 5);
		graphics.rotate(-rot, x, y);
	}

	/**
	 * 根据两个点获取线条的角度
	 *
	 * @param start
	 * @param end
	 * @return
	 */
	private double getAngle(Point start, Point end) {
		// Gives the direction in radians in screen coordinates, where y grows downward. Axis cases
		// return exact constants, while slanted lines use atan of the slope and add π when the
		// line runs leftward: (0,0) to (10,-10) gives -π/4, and (0,0) to (-10,10) gives -π/4 + π =
		// 3π/4. Coincident points give 0.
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
		} else if (yside == 0)
			if (xside > 0)
				return 0;
			else
				return Math.PI;
		else {
			if (xside > 0)
				return Math.atan(yside / xside);
			else
				return Math.atan(yside / xside) + Math.PI;
		}
	}

	/**
	 * Interior colour comes from the brush and outline colour from the pen, read fresh on each
	 * call.
	 */
	private void updateFillColor() {
		graphics.setColor(new Color(brush.getColor()));
	}

	private void updateDrawColor() {
		graphics.setColor(new Color(pen.getColor()));
	}

	/**
	 * jpg和bmp不支持透明通道，输出前转换为不透明的RGB图片
	 */
	private BufferedImage toOutputImage() {
		// PNG output keeps the translucent image as it is. JPG and BMP get a new RGB copy painted
		// over white, so pixels that nothing was drawn on come out white instead of transparent.
		if (format == FORMATE_PNG) {
			return bi;
		}
		BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g.drawImage(bi, 0, 0, null);
		g.dispose();
		return rgb;
	}

	/**
	 * Encodes bi in the chosen format to whichever destination the constructor set; exactly one of
	 * os and out must be non-null, otherwise a RuntimeException with a localized message is
	 * thrown.
	 */
	public void close() {
		// 画完图的最后一步。也即是从bufferImage输出到流或文件
		try {
			if (os == null && out == null) {
				throw new RuntimeException(
						I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp6",
								"初始化ImageCanvas时出错，必须传入流或者文件!"));
			} else if (os != null && out == null) {
				// The caller's stream is written here but left open.
				javax.imageio.ImageIO.write(toOutputImage(), getFormatString(format), os);
			} else if (out != null && os == null) {
				// The file must already exist; FileOutputStream then replaces its contents, and
				// the finally block closes the buffered stream even if encoding fails.
				if (!out.exists()) {
					throw new RuntimeException(I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp7",
							"绘制图形到临时文件时，临时文件不存在!"));
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(out));
				try {
					javax.imageio.ImageIO.write(toOutputImage(), getFormatString(format),
							bos);
				} finally {
					bos.close();
				}
			} else
				throw new RuntimeException(
						I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp8",
										"初始化ImageCanvas时出错，不能同时传入一个流和一个文件!"));
		} catch (IOException e) {
			// Any write failure is turned into an unchecked exception with a localized message.
			throw new RuntimeException(
					I18N.getString("com.mellavex.util.canvas.impl.imageimpl.imagecanvas.exp9", "无法写入图片"));
		}
	}

	/**
	 * 获取Graphics2D对象 要自己画东西的时候使用（旋转和平移的方法）
	 *
	 * @return
	 */
	public Graphics2D getGraphics() {
		// Returns the live Graphics2D used by every drawing method, so transforms, colours or
		// composites set on it carry over into later calls; it is null before init.
		return graphics;
	}

}
