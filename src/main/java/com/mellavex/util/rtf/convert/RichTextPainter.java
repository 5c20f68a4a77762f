package com.mellavex.util.rtf.convert;

import java.awt.Color;
import java.io.IOException;

/**
 * 富文本绘制接口。RtfTextParser遍历由RTF读入的文档，按段落、文本、链接和图片依次调用此接口的方法，
 * 由具体实现输出为HTML、图片、纯文本或计算大小。
 * 
 * 调用顺序：start；每个段落先设置列表、对齐、行高和缩进，再startParagraph，之后是文本（先设置字符样式，
 * 再writeText、closeText）、链接（setURL、writeURL、closeURL）或图片（setImageWidth、setImageHeight、
 * writeImage），最后closeParagraph；全部段落之后close。
 */
public interface RichTextPainter {

	/**
	 * 开始绘制文档
	 */
	public void start() throws IOException;

	/**
	 * 文档绘制结束
	 */
	public void close() throws IOException;

	/**
	 * 开始一个段落
	 */
	public void startParagraph() throws IOException;

	/**
	 * 结束一个段落
	 */
	public void closeParagraph() throws IOException;

	/**
	 * 开始一组列表项
	 */
	public void startPntextGroup() throws IOException;

	/**
	 * 结束一组列表项
	 */
	public void closePntextGroup() throws IOException;

	/**
	 * 开始一个列表项
	 */
	public void startPntext() throws IOException;

	/**
	 * 结束一个列表项
	 */
	public void closePntext() throws IOException;

	/**
	 * 设置列表项
	 */
	public void setPntext() throws IOException;

	/**
	 * 输出一段文本，文本样式为此前设置的字符样式
	 * @param text 文本，可能含有制表符和换行符
	 */
	public void writeText(String text) throws IOException;

	/**
	 * 一段文本输出结束，清除字符样式
	 */
	public void closeText() throws IOException;

	/**
	 * 输出链接的文本，链接地址为此前setURL设置的地址
	 * @param urlcontent 链接文本
	 */
	public void writeURL(String urlcontent) throws IOException;

	/**
	 * 设置链接地址
	 * @param url 链接地址
	 */
	public void setURL(String url) throws IOException;

	/**
	 * 链接输出结束
	 */
	public void closeURL() throws IOException;

	/**
	 * 输出图片，大小为此前setImageWidth、setImageHeight设置的像素值
	 * @param img 图片数据
	 * @param contenttype 数据格式："image/bmp"或"image/png"
	 */
	public void writeImage(byte[] img, String contenttype) throws IOException;

	/**
	 * 设置下一个图片的宽度(像素)
	 */
	public void setImageWidth(int w) throws IOException;

	/**
	 * 设置下一个图片的高度(像素)
	 */
	public void setImageHeight(int h) throws IOException;

	/**
	 * 设置段落的对齐方式
	 * @param type 0.左对齐;1.右对齐;2.居中对齐
	 */
	public void setAlignment(int type) throws IOException;

	/**
	 * 设置段落的行高
	 * @param type 0.固定值(pt);1.倍数
	 * @param lineheight 行高
	 */
	public void setLineHeight(int type, float lineheight) throws IOException;

	/**
	 * 设置段落左缩进(pt)
	 */
	public void setLeftIndent(float indent) throws IOException;

	/**
	 * 设置段落右缩进(pt)
	 */
	public void setRightIndent(float indent) throws IOException;

	/**
	 * 设置段落首行缩进(pt)
	 */
	public void setFirstLineIndent(float indent) throws IOException;

	public void setBold() throws IOException;

	public void setItalic() throws IOException;

	public void setUnderline() throws IOException;

	/**
	 * 删除线
	 */
	public void setStrike() throws IOException;

	/**
	 * 下标
	 */
	public void setSubScript() throws IOException;

	/**
	 * 上标
	 */
	public void setSuperScript() throws IOException;

	public void setFontColor(Color color) throws IOException;

	/**
	 * 文本的背景色
	 */
	public void setBackGround(Color color) throws IOException;

	public void setFontFamily(String value) throws IOException;

	/**
	 * 设置字体大小
	 * @param size 字号(pt)
	 */
	public void setFontSize(int size) throws IOException;
}
