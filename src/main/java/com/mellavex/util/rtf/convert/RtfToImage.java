/*
 * Entry point for drawing RTF onto a BufferedImage. getInstance returns a new implementation each
 * time, so a vertical alignment set on one converter does not affect another.
 */
package com.mellavex.util.rtf.convert;

import com.mellavex.util.rtf.convert.impl.RtfToImageImpl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将Rich Text Format(RTF)文本绘制为图片
 */
public abstract class RtfToImage {

	/**
	 * 每次返回一个新的转换对象
	 */
	public static RtfToImage getInstance() {
		return new RtfToImageImpl();
	}

	/**
	 * 设置竖直对齐方式
	 * @param valign 0.居上;1.居中;2.居下
	 */
	public abstract void setValignment(int valign);

	/**
	 * 将rtf输入流绘制到bi上，流在转换后关闭
	 */
	public abstract void convert(InputStream is, BufferedImage bi) throws IOException;
}
