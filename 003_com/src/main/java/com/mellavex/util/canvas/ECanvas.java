package com.mellavex.util.canvas;

import com.eldalio.util.Point;
import com.eldalio.util.Rect;

import java.io.IOException;

/**
 * 画布. <br>
 * 画布中所有坐标都是在绝对位置，不可用扩展坐标
 * 
 */
public interface ECanvas {
	// 箭头常量
	public static int EMPTY = -1;
	/**
	 * Interface fields are implicitly public, static and final, so these codes are constants
	 * without the modifier. ARROW_NONE to ARROW_OVAL are the values EPen.SetLineCap takes for
	 * either line end. EMPTY sits outside that range at -1.
	 */
	public static int ARROW_NONE = 0;
	public static int ARROW_BLOCK = 1;
	public static int ARROW_OPEN = 2;
	public static int ARROW_CLASSIC = 3;
	public static int ARROW_DIAMOND = 4;
	public static int ARROW_OVAL = 5;
	// 线样式
	public static int LINE_SOLID = 0;
	/**
	 * The codes 0 to 4, LINE_SOLID included, follow the order listed for EPen.setDashStyle: solid,
	 * dash, dot, dash-dot and dash-dot-dot.
	 */
	public static int LINE_DASH = 1;
	public static int LINE_DOT = 2;
	public static int LINE_DASHDOT = 3;
	public static int LINE_DASHDOTDOT = 4;

	// 文字排版方式
	public static byte VALIGNMENT_TOP = 0;
	/**
	 * Vertical and horizontal codes share the values 0 to 2, so the value alone does not show
	 * which axis a code is for. The text method takes them as separate halign and valign
	 * arguments.
	 */
	public static byte VALIGNMENT_CENTER = 1;
	public static byte VALIGNMENT_BOTTOM = 2;
	/**
	 * Each horizontal code is an index into HALIGNMENT_STR. For example, HALIGNMENT_RIGHT 2 gives
	 * "right" and HALIGNMENT_LEFT 0 gives "left".
	 */
	public static byte HALIGNMENT_LEFT = 0;
	public static byte HALIGNMENT_CENTER = 1;
	public static byte HALIGNMENT_RIGHT = 2;

	/*
	 * halign和valign取值示例如下： 1,1 : 水平垂直居中，halign:1,valign:1 0,1 : 水平居左，垂直居中，halign:0,valign:1
	 */
	public static String[] HALIGNMENT_STR = { "left", "center", "right" };
	public static String[] VALIGNMENT_STR = { "top", "center", "bottom" };

	/**
	 * 初始化画布，该方法应该先于其他方法调用
	 * 
	 * @param area 画布大小
	 * @throws IOException
	 */
	void init(Rect area) throws IOException;

	/**
	 * 获取画刷
	 * 
	 * @return EBrush
	 * @throws IOException
	 */
	EBrush getBrush() throws IOException;

	/**
	 * 获取画笔
	 * 
	 * @return EPen
	 * @throws IOException
	 */
	EPen getPen() throws IOException;

	/**
	 * 获取选项
	 * 
	 * @return EOptions
	 * @throws IOException
	 */
	EOptions getOptions() throws IOException;

	/**
	 * 画线
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
	void line(Point from, Point to) throws IOException;

	/**
	 * 画折线
	 * 
	 * @param polyPoints
	 * @throws IOException
	 */
	void polyline(Point[] polyPoints) throws IOException;

	/**
	 * 画矩形框
	 * 
	 * @param bounds
	 * @throws IOException
	 */
	void rectangle(Rect bounds) throws IOException;

	/**
	 * 画矩形框(包含文字)<br/>
	 * 
	 * @param bounds 矩形范围
	 * @param textBounds 文字矩形范围
	 * @param text 文字
	 * @param size 文字大小
	 * @throws IOException
	 */
	void rectangle(Rect bounds, Rect textBounds, String text, int size)
			throws IOException;

	/**
	 * 
	 * @param bounds
	 * @param textBounds
	 * @param text
	 * @param format
	 * @param style
	 * @param textDraw
	 * @throws IOException
	 */
	void rectangle(Rect bounds, Rect textBounds, String text, int format,
			int style, TextDraw textDraw) throws IOException;

	/**
	 * 画椭圆框
	 * 
	 * @param bounds
	 * @throws IOException
	 */
	void ellipse(Rect bounds) throws IOException;

	/**
	 * 画椭圆框(包含文字)
	 * 
	 * @param bounds 矩形范围
	 * @param textBounds 文字矩形范围
	 * @param text 文字
	 * @param size 文字大小
	 * @throws IOException
	 */
	void ellipse(Rect bounds, Rect textBounds, String text, int size)
			throws IOException;

	/**
	 * 
	 * @param bounds
	 * @param textBounds
	 * @param text
	 * @param format
	 * @param style
	 * @param textDraw
	 * @throws IOException
	 */
	void ellipse(Rect bounds, Rect textBounds, String text, int format,
			int style, TextDraw textDraw) throws IOException;

	/**
	 * 画菱形
	 * 
	 * @param bounds
	 * @throws IOException
	 */
	void diamond(Rect bounds) throws IOException;

	/**
	 * 画菱形(包含文字)
	 * 
	 * @param bounds
	 * @param textBounds
	 * @param text
	 * @param format
	 * @throws IOException
	 */
	void diamond(Rect bounds, Rect textBounds, String text, int format)
			throws IOException;

	/**
	 * 
	 * @param bounds
	 * @param textBounds
	 * @param text
	 * @param format
	 * @param style
	 * @param textDraw
	 * @throws IOException
	 */
	void diamond(Rect bounds, Rect textBounds, String text, int format,
			int style, TextDraw textDraw) throws IOException;

	/**
	 * 画圆角矩形
	 * 
	 * @param bounds 圆角矩形范围
	 * @param round 圆角弧度
	 * @throws IOException
	 */
	void roundrect(Rect bounds, int round) throws IOException;

	/**
	 * 画圆角矩形(包含文字)
	 * 
	 * @param bounds 圆角矩形范围
	 * @param round 圆角弧度
	 * @param textBounds 文字矩形范围
	 * @param text 文字
	 * @param size 文字大小
	 * @throws IOException
	 */
	void roundrect(Rect bounds, int round, Rect textBounds, String text,
			int size) throws IOException;

	/*
	 * halign和valign取值示例如下： 1,1 : 水平垂直居中，halign:1,valign:1 0,1 : 水平居左，垂直居中，halign:0,valign:1
	 */
	void roundrect(Rect bounds, int round, Rect textBounds, String text,
			int format, int style, TextDraw textDraw) throws IOException;

	/**
	 * 绘图
	 * 
	 * @param bounds 图片矩形
	 * @param src 图片路径
	 * @param fill 是否撑满
	 * @param data
	 * @throws IOException
	 */
	void image(Rect bounds, String src, boolean fill, Object data)
			throws IOException;

	/**
	 * 
	 * @param textBounds
	 * @param text
	 * @param style
	 * @throws IOException
	 */
	void richtext(Rect textBounds, String text, int style) throws IOException;

	/**
	 * 输出文本
	 * 
	 * @param ftext
	 * @param text
	 * @param halign 水平对齐，0：左对齐；1：居中；2：右对齐
	 * @param valign 竖直对齐，0：顶对齐；1：居中；2：底对齐
	 * @param textDraw
	 * @throws IOException
	 */
	void text(Rect ftext, String text, int halign, int valign, TextDraw textDraw)
			throws IOException;

	/**
	 * 关闭输出流
	 */
	void close() throws IOException;
}
