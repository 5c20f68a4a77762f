/*
 * Reads an image from a stream through ImageIO, turning a read error or unrecognised data into a
 * RuntimeException.
 */
package com.mellavex.util.image;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 读取位图数据。BMP的各种格式(1/4/8/16/24/32位、RLE压缩、OS/2)以及ImageIO能识别的其它格式(如PNG)都可读入。
 */
public class BMPLoader {

	/**
	 * 从流中读出图片，不关闭流
	 * @param in 图片数据
	 * @return 图片
	 * @throws RuntimeException 读取出错或数据不是可识别的图片
	 */
	public static Image read(InputStream in) {
		try {
			Image image = ImageIO.read(in);
			// ImageIO.read returns null when no reader recognises the data, so that case becomes
			// an exception.
			if (image == null) {
				throw new RuntimeException("BMPLoader:不是可识别的图片数据");
			}
			return image;
		} catch (IOException e) {
			throw new RuntimeException("BMPLoader:读取图片数据出错：" + e.getMessage(), e);
		}
	}
}
